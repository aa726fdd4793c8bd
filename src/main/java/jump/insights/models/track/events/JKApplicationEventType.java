/*
 * Application lifecycle events with codes 1 to 4, which JKCategory files under APPLICATION.
 */
package jump.insights.models.track.events;

public enum JKApplicationEventType implements JKEventSpecification {
    STARTED(1),
    BACKGROUND(2),
    FOREGROUND(3),
    TERMINATED(4);

    private final Integer code;

    JKApplicationEventType(Integer code) {
        this.code = code;
    }

    @Override
    public Integer getCode() { return code; }
}
