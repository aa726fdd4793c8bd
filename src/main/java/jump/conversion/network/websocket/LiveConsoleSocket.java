/*
 * Builds the message objects that WebSocketManager.sendMessage sends to the live console. It also
 * names the action each message is sent under.
 */
package jump.conversion.network.websocket;

import jump.conversion.network.websocket.models.ExperimentMessage;
import jump.conversion.network.websocket.models.GoalMessage;
import jump.conversion.network.websocket.models.Message;
import jump.conversion.network.websocket.models.VariableMessage;

/**
 * Builds the messages the live console is sent.
 */
public class LiveConsoleSocket {

    /**
     * getValue gives the wire string placed in the frame's action field; for example, VISIT_GOAL
     * is sent as visit_goal.
     */
    public enum Action {
        VISIT_VARIABLE("visit_variable"),
        EXPERIMENT_RECEIVED("experiment_received"),
        VISIT_GOAL("visit_goal");

        private final String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() { return value; }
    }

    public static Message getVisitVariableJSON(String variableName, Object value) {
        // The type is the runtime class's simple name: 42 gives Integer, "on" gives String, and a
        // null value gives a null type.
        return new VariableMessage(variableName, value, value != null ? value.getClass().getSimpleName() : null);
    }

    public static Message getExperimentReceivedJSON(String variantName, String experimentName) {
        // The parameters are in the opposite order to the constructor's first and third arguments,
        // so the experiment name goes first here.
        return new ExperimentMessage(experimentName, null, variantName);
    }

    public static Message getVisitGoalJSON(String goalName) {
        return new GoalMessage(null, goalName);
    }
}
