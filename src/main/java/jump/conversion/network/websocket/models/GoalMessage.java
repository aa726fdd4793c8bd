package jump.conversion.network.websocket.models;

/**
 * Message subtype for a goal; it adds no serialized fields here.
 */
public class GoalMessage extends Message {

    public GoalMessage(String goalId, String goalName) {
    }
}
