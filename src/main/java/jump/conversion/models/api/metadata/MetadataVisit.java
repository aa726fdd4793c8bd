/*
 * Holds one immutable row read back by DatabaseManager.query. Only the id has a getter;
 * DatabaseManager uses it to delete the row once it has been sent.
 */
package jump.conversion.models.api.metadata;

/**
 * One stored variant visit (name = the variable read) or goal hit (name = the goal, value for
 * quantity goals).
 */
public class MetadataVisit {

    /** Row id in the local store; not sent. */
    private final transient long id;
    private final String experiment;
    private final String variant;
    private final String name;
    private final Double value;
    /**
     * Epoch milliseconds taken when DatabaseManager inserted the row.
     */
    private final long createdAt;

    public MetadataVisit(long id, String experiment, String variant, String name, Double value, long createdAt) {
        this.id = id;
        this.experiment = experiment;
        this.variant = variant;
        this.name = name;
        this.value = value;
        this.createdAt = createdAt;
    }

    /**
     * Used by DatabaseManager's deletes to match the row.
     */
    public long getId() { return id; }
}
