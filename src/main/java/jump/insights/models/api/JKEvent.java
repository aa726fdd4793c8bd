/*
 * Models one tracked event as an event code, a category code and free context. newInstance stores
 * the event code and derives the category code from the same specification.
 * parseContextInformation turns stored context JSON back into a JSON tree.
 */
package jump.insights.models.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;

/**
 * An event as the app tracks it: its code, the category derived from it and an optional context.
 */
public class JKEvent {

    /**
     * Plain Gson, shared with InsightsEvent, so stored rows read back with the same field names.
     */
    static Gson gson = new Gson();

    public Integer category;
    public Integer event;
    private Object contextInformation;

    public JKEvent() {
    }

    /**
     * For example, PLAYBACK_PAUSED gives event 102 and category 2 (PLAYER), and STARTED gives
     * event 1 and category 1 (APPLICATION).
     */
    public static JKEvent newInstance(JKEventSpecification eventSpecification, Object contextInformation) {
        JKEvent event = new JKEvent();
        event.setEvent(eventSpecification);
        event.contextInformation = contextInformation;
        return event;
    }

    /**
     * Stored context JSON is only sent on, so it is read back as a JSON tree and written unchanged
     * (whole numbers stay whole).
     */
    public static Object parseContextInformation(Integer code, String json) {
        // A null string yields null, because Gson returns null for null input.
        return gson.fromJson(json, JsonElement.class);
    }

    public void setEvent(JKEventSpecification eventSpecification) {
        // eventSpecification must not be null, or getCode throws.
        this.event = eventSpecification.getCode();
        this.category = JKCategory.fromEvent(eventSpecification).getCode();
    }

    public Integer getCategory() { return category; }

    public Integer getEvent() { return event; }

    public Object getContextInformation() { return contextInformation; }
}
