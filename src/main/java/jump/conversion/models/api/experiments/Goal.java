/*
 * Holds a goal's name and its type string.
 */
package jump.conversion.models.api.experiments;

/**
 * goalType is a CoreGoal.GoalType value, e.g. "quantity".
 */
public class Goal {

    private String name;
    private String goalType;

    public String getName() { return name; }

    public String getGoalType() { return goalType; }
}
