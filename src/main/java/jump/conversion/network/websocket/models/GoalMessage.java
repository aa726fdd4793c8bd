/*
 * Carries a goal id and a goal name, both set once by the constructor.
 */
package jump.conversion.network.websocket.models;

/**
 * Message subtype for a goal.
 */
public class GoalMessage extends Message {

    private String goalId;
    private String goalName;

    public GoalMessage(String goalId, String goalName) {
        this.goalId = goalId;
        this.goalName = goalName;
    }
}
