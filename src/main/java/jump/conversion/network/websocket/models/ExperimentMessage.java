package jump.conversion.network.websocket.models;

/**
 * Message subtype for an experiment; it declares no serialized fields of its own.
 */
public class ExperimentMessage extends Message {

    public ExperimentMessage(String experimentName, String experimentId, String variantId) {
    }
}
