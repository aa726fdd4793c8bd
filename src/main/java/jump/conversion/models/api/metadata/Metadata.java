/*
 * Groups the variant part and the goal part of one sync body, each set separately.
 */
package jump.conversion.models.api.metadata;

/**
 * Body of the metadata sync: variant visits and goal hits not yet sent.
 */
public class Metadata {

    /**
     * Null until set, since neither part has a default.
     */
    private MetadataVariant variants;
    private MetadataGoal goals;

    public MetadataVariant getVariants() { return variants; }

    public void setVariants(MetadataVariant variants) { this.variants = variants; }

    public MetadataGoal getGoals() { return goals; }

    public void setGoals(MetadataGoal goals) { this.goals = goals; }
}
