/*
 * Bundles everything needed to store one goal hit. DatabaseManager.insertGoal reads the names of
 * the experiment, variant and goal, plus the value. All four fields start null and are set one by
 * one, so a hit must have experiment, variant and goal set before it is stored.
 */
package jump.conversion.models.core;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.api.experiments.Variant;

/**
 * Locates a goal hit: the goal, its experiment, this device's variant and, for quantity goals,
 * the value.
 */
public class CoreGoal {

    /**
     * Maps each goal type to the string that Goal.getGoalType carries.
     */
    public enum GoalType {
        QUANTITY("quantity");

        /**
         * The string that Goal.goalType holds for this type.
         */
        private final String typeValue;

        GoalType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() { return typeValue; }
    }

    private Goal goal;
    private Experiment experiment;
    private Variant variant;
    /**
     * Boxed, so it stays null when no value is set and is stored as SQL NULL.
     */
    private Double value;

    public Goal getGoal() { return goal; }

    public void setGoal(Goal goal) { this.goal = goal; }

    public Experiment getExperiment() { return experiment; }

    public void setExperiment(Experiment experiment) { this.experiment = experiment; }

    public Variant getVariant() { return variant; }

    public void setVariant(Variant variant) { this.variant = variant; }

    public Double getValue() { return value; }

    public void setValue(Double value) { this.value = value; }
}
