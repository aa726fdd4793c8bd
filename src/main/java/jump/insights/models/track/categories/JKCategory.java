/*
 * Maps event specifications to category codes 1 to 6 and maps codes back to categories.
 */
package jump.insights.models.track.categories;

import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

/**
 * The category an event is filed under; it picks the context slot the event is sent in.
 */
public enum JKCategory {
    APPLICATION(1),
    PLAYER(2),
    CLICK(3),
    MENU(4),
    PUSH_NOTIFICATION(5),
    RECOMMENDATION_EFFECTIVENESS(6);

    private final Integer code;

    JKCategory(Integer code) {
        this.code = code;
    }

    public Integer getCode() { return code; }

    /**
     * The checks run in order. Any other specification, including null or an application event,
     * falls to APPLICATION, so CLICK, MENU and PUSH_NOTIFICATION are never returned here.
     */
    public static JKCategory fromEvent(JKEventSpecification event) {
        if (event instanceof JKPlayerEventType) return PLAYER;
        if (event instanceof JKRecommendationEffectivenessEventType) return RECOMMENDATION_EFFECTIVENESS;
        return APPLICATION;
    }

    /**
     * fromCode(2) gives PLAYER, while fromCode(7) or fromCode(null) throws
     * IllegalArgumentException.
     */
    public static JKCategory fromCode(Integer code) {
        for (JKCategory category : values()) {
            if (category.code.equals(code)) {
                return category;
            }
        }
        throw new IllegalArgumentException("Unknown category " + code);
    }
}
