/*
 * Maps an event to its family code. Unlike JKCategory, recommendation effectiveness is 3 here, not
 * 6.
 */
package jump.insights.models.track.events;

/**
 * The metadata's eventType: which family of events an event belongs to.
 */
public enum JKEventType {
    APPLICATION(1),
    PLAYER(2),
    RECOMMENDATION_EFFECTIVENESS(3);

    private final Integer code;

    JKEventType(Integer code) {
        this.code = code;
    }

    public Integer getCode() { return code; }

    /**
     * Uses the same order of checks as JKCategory.fromEvent; anything else, null included, is
     * APPLICATION.
     */
    public static JKEventType fromEvent(JKEventSpecification event) {
        if (event instanceof JKPlayerEventType) return PLAYER;
        if (event instanceof JKRecommendationEffectivenessEventType) return RECOMMENDATION_EFFECTIVENESS;
        return APPLICATION;
    }
}
