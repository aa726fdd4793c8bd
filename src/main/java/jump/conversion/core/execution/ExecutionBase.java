package jump.conversion.core.execution;

import java.util.List;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.api.experiments.Variable;

/**
 * Shared name lookups for execution modes that search lists of experiments by goal or by variable.
 */
public abstract class ExecutionBase implements ExecutionInterface {

    /**
     * Finds the experiment containing the specified goal.
     * @param experiments Array of experiments in which to seek the goal.
     * @param goalName The name of the goal to search for.
     * @return An experiment containing the specified goal.
     */
    protected Experiment findExperimentByGoalName(List<Experiment> experiments, String goalName) {
        // Stays null when the list is empty or no name matches. Names match ignoring case, and the
        // first matching experiment in list order is returned.
        Experiment experiment = null;

        for (Experiment exp : experiments) {
            for (Goal goal : exp.getGoals()) {
                if (goal.getName().equalsIgnoreCase(goalName)) {
                    experiment = exp;
                    break;
                }
            }

            // Ends the outer scan once the inner loop has found a match, so the earliest
            // experiment is kept.
            if (experiment != null) {
                break;
            }
        }

        return experiment;
    }

    /**
     * Finds the experiment containing the specified variable.
     * @param experiments Array of experiments in which to seek the variable.
     * @param variableName The name of the variable to search for.
     * @return An experiment containing the specified variable.
     */
    protected Experiment findExperimentByVariableName(List<Experiment> experiments, String variableName) {
        Experiment experiment = null;

        for (Experiment exp : experiments) {
            for (Variable variable : exp.getVariables()) {
                if (variable.getName().equalsIgnoreCase(variableName)) {
                    experiment = exp;
                    break;
                }
            }

            if (experiment != null) {
                break;
            }
        }

        return experiment;
    }
}
