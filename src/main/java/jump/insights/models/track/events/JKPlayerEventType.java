/*
 * Player events with codes 101 to 108, a range kept apart from application codes 1 to 4.
 * JKCategory files them under PLAYER.
 */
package jump.insights.models.track.events;

public enum JKPlayerEventType implements JKEventSpecification {
    PLAYBACK_STARTED(101),
    PLAYBACK_PAUSED(102),
    PLAYBACK_ENDED(103),
    PLAYBACK_ERROR(104),
    PLAYBACK_TIMESHIFT(105),
    PLAYBACK_INTERVAL(106),
    PLAYER_EXIT(107),
    /** The content was handed over to a Chromecast receiver. */
    CONTENT_TO_CHROMECAST(108);

    private final Integer code;

    JKPlayerEventType(Integer code) {
        this.code = code;
    }

    @Override
    public Integer getCode() { return code; }
}
