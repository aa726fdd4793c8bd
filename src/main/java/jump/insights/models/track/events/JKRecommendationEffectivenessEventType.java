/*
 * An event enum that has a code field and constructor but declares no constants.
 */
package jump.insights.models.track.events;

/**
 * Events that measure whether a recommendation led to playback; codes from 201 on. Nothing in
 * this project sets one.
 */
public enum JKRecommendationEffectivenessEventType implements JKEventSpecification {
    /**
     * Java needs this semicolon before members when an enum has no constants. values() is then
     * empty, so Utils.fromCode finds nothing here.
     */
    ;

    private final Integer code;

    JKRecommendationEffectivenessEventType(Integer code) {
        this.code = code;
    }

    @Override
    public Integer getCode() { return code; }
}
