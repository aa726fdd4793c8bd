/*
 * Represents one insights event as it is stored and sent: metadata, category code, event code and
 * context information. @Expose marks the fields Gson serializes when exposure filtering is on.
 * localId is transient, so Gson never writes or reads it.
 */
package jump.insights.models.api;

import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;
import com.google.gson.annotations.Expose;

public class InsightsEvent {

    private transient long localId;

    @Expose
    private InsightsMetadata metadata;

    @Expose
    private Integer category;

    @Expose
    private Integer event;

    @Expose
    private Object contextInformation;

    /**
     * Copies a stored event under the given app key. Device and user info are reused, but dateTime
     * is re-stamped, a fresh JKInfo is built, and application metadata is not carried over.
     * Context information is shared by reference.
     */
    public static InsightsEvent newInstance(String jumpAppKey, InsightsEvent model) {
        InsightsEvent event = new InsightsEvent();

        InsightsMetadata metadata = new InsightsMetadata(jumpAppKey, model.metadata.deviceInfo, model.metadata.userInfo, JKEventSpecification.Utils.fromCode(model.getEvent()));

        event.setMetadata(metadata);
        event.setCategory(model.getCategory());
        event.setEvent(model.getEvent());
        event.setContextInformation(model.contextInformation);
        return event;
    }

    public Integer getCategory() { return category; }

    public Object getContextInformation() { return contextInformation; }

    public Integer getEvent() { return event; }

    public long getLocalId() {
        return localId;
    }

    public InsightsMetadata getMetadata() { return metadata; }

    public void setCategory(Integer category) { this.category = category; }

    public void setContextInformation(Object contextInformation) { this.contextInformation = contextInformation; }

    /**
     * Wraps the payload in the JKContextInformation slot for its category; for example, CLICK puts
     * it in contentInfo. Categories not listed store the payload unwrapped.
     */
    public void setContextInformation(Object cInfo, Integer category) {
        Object contextInfo;
        switch (JKCategory.fromCode(category)) {
            case PLAYER:
                contextInfo = new JKContextInformation(cInfo, null, null, null, null);
                break;
            case CLICK:
                contextInfo = new JKContextInformation(null, cInfo, null, null, null);
                break;
            case MENU:
                contextInfo = new JKContextInformation(null, null, cInfo, null, null);
                break;
            case PUSH_NOTIFICATION:
                contextInfo = new JKContextInformation(null, null, null, cInfo, null);
                break;
            case RECOMMENDATION_EFFECTIVENESS:
                contextInfo = new JKContextInformation(null, null, null, null, cInfo);
                break;
            default:
                contextInfo = cInfo;
                break;
        }
        this.contextInformation = contextInfo;
    }

    public void setEvent(Integer code) { this.event = code; }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMetadata(InsightsMetadata metadata) { this.metadata = metadata; }

    public void setMetadataFromString(String metadataString) {
        // Restores metadata from its stored JSON form using JKEvent's shared Gson instance.
        this.metadata = JKEvent.gson.fromJson(metadataString, InsightsMetadata.class);
    }


}
