/*
 * Holds the two goal lists filled from DatabaseManager.getUniqueGoals and getRepeatedGoals.
 */
package jump.conversion.models.api.metadata;

import java.util.List;

/**
 * uniques: the first record per experiment and variant and goal; repeats: the others.
 */
public class MetadataGoal {

    /**
     * Both lists are null until set.
     */
    private List<MetadataVisit> uniques;
    private List<MetadataVisit> repeats;

    public List<MetadataVisit> getUniques() { return uniques; }

    public void setUniques(List<MetadataVisit> uniques) { this.uniques = uniques; }

    public List<MetadataVisit> getRepeats() { return repeats; }

    public void setRepeats(List<MetadataVisit> repeats) { this.repeats = repeats; }
}
