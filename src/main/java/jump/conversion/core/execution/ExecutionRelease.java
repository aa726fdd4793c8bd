/*
 * Implements the execution calls for release mode: assigned variants and tracked goals are written
 * to the local database through DatabaseManager, and lookups search the current ExperimentResponse
 * held by JumpConversionPrivate. Live-console experiments are ignored, and the current response
 * passed in is handed back unchanged.
 */
package jump.conversion.core.execution;

import android.content.Context;

import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;

public class ExecutionRelease extends ExecutionBase {

    @Override
    public void assignVariant(Context context, CoreVariable variant) {
        DatabaseManager.getInstance(context).insertVariant(variant);
    }

    @Override
    public CoreVariable getDynamicVariable(String variableName) {
        CoreVariable locatorVariable = new CoreVariable();

        Experiment experiment = null;

        // Running experiments are searched first and finished ones only if nothing matched, so a
        // variable present in both resolves to the running experiment; each search is skipped when
        // no current response is held.
        if (JumpConversionPrivate.getInstance().getCurrentExperimentResponse() != null) {
            experiment = findExperimentByVariableName(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning(), variableName);
        }

        if (experiment == null && JumpConversionPrivate.getInstance().getCurrentExperimentResponse() != null) {
            experiment = findExperimentByVariableName(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getFinished(), variableName);
        }

        if (experiment != null) {
            // An experiment without a variant yields null, the same result as no match.
            if (experiment.getVariant() != null) {
                locatorVariable.setExperiment(experiment);
                locatorVariable.setVariant(experiment.getVariant());
                locatorVariable.extractValue(variableName);
                return  locatorVariable;
            }

            return null;
        }

        return null;
    }

    @Override
    public CoreGoal getGoal(String goalName, Double value) {
        CoreGoal locatorGoal = new CoreGoal();
        // Goals are looked up among running experiments only, so a goal that belongs only to a
        // finished experiment gives null.
        Experiment experiment = findExperimentByGoalName(JumpConversionPrivate.getInstance().getCurrentExperimentResponse().getRunning(), goalName);

        if (experiment != null) {
            for (Goal goal:
                    experiment.getGoals()) {
                if (goal.getName().equalsIgnoreCase(goalName)) {
                    // Without a break, the last goal matching the name ignoring case is the one
                    // kept.
                    locatorGoal.setGoal(goal);
                }
            }
        }

        if (locatorGoal.getGoal() != null) {
            if (experiment != null) {
                if (experiment.getVariant() != null) {
                    locatorGoal.setExperiment(experiment);
                    locatorGoal.setVariant(experiment.getVariant());
                    // The caller's value is stored only for quantity goals.
                    if (locatorGoal.getGoal().getGoalType().equals(CoreGoal.GoalType.QUANTITY.getTypeValue())) {
                        locatorGoal.setValue(value);
                    }
                    return locatorGoal;
                }
            }

            return null;
        }

        return null;
    }

    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        // Returns the argument as is, unlike the live-console and no-op modes, which return a new
        // empty response.
        return experimentResponse;
    }

    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        return new Experiment();
    }

    @Override
    public void trackGoal(Context context, CoreGoal goal, String goalName, Double value) {
        DatabaseManager.getInstance(context).insertGoal(goal);
    }
}
