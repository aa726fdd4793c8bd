/*
 * Gives every execution call no behaviour: assignment and tracking do nothing, both lookups return
 * null, and each setter returns a new empty object rather than its argument.
 */
package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

public class ExecutionNone implements ExecutionInterface {

    @Override
    public void assignVariant(Context context, CoreVariable variant) {
        // No action required.
    }

    @Override
    public CoreVariable getDynamicVariable(String variableName) {
        return null;
    }

    @Override
    public CoreGoal getGoal(String goalName, Double value) {
        return null;
    }

    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        // Callers that keep the returned value get an empty response, not the one passed in.
        return new ExperimentResponse();
    }

    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        return new Experiment();
    }

    @Override
    public void trackGoal(Context context, CoreGoal goal, String goalName, Double value) {
        // No action required.
    }
}
