/*
 * Carries an experiment's name and id with a variant id, all set once by the constructor and read
 * by no accessor here.
 */
package jump.conversion.network.websocket.models;

/**
 * Message subtype for an experiment.
 */
public class ExperimentMessage extends Message {

    private String experimentName;
    private String experimentId;
    private String variantId;

    public ExperimentMessage(String experimentName, String experimentId, String variantId) {
        this.experimentName = experimentName;
        this.experimentId = experimentId;
        this.variantId = variantId;
    }
}
