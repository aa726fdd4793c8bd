package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

/**
 * Contract for an execution mode. Each implementation decides where variant assignments and goal
 * hits go: the local database, the live console socket, or nowhere.
 */
public interface ExecutionInterface {

    /**
     * Assigns a new variant.
     * @param context Application's context.
     * @param variant The variant that will be assigned.
     */
    void assignVariant(Context context, CoreVariable variant);

    /**
     * Get running variable locator.
     * @param variableName The variable name to get its locator.
     * @return A variable locator.
     */
    CoreVariable getDynamicVariable(String variableName);

    /**
     * Gets the goal that was specified by its name.
     * @param goalName The name of the goal to get.
     * @param goalValue Goal's value.
     * @return The goal that was specified by its name.
     */
    CoreGoal getGoal(String goalName, Double goalValue);

    /**
     * Assigns the experiment response object.
     * @param experimentResponse The experiment response object to assign.
     * @return The experiment response object assigned.
     */
    ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse);

    /**
     * Handles an experiment received from Live Console.
     * @param experiment The experiment object received.
     * @return An experiment object.
     */
    Experiment setLiveExperimentResponse(Experiment experiment);

    /**
     * Tracks the specified goal.
     * @param context Application's context.
     * @param goal The goal locator to track.
     * @param goalName The name of the goal to track.
     * @param goalValue The quantity of the goal, can be null if not required.
     */
    void trackGoal(Context context, CoreGoal goal, String goalName, Double goalValue);
}
