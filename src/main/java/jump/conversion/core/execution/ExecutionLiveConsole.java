/*
 * Implements the execution calls for live-console mode, where nothing is stored locally. Assigning
 * a variant, tracking a goal and receiving an experiment each send a message over the shared
 * WebSocketManager with the matching LiveConsoleSocket action. Lookups search only the single live
 * experiment held by JumpConversionPrivate, wrapped in a one-element list so the ExecutionBase
 * search helpers can be reused.
 */
package jump.conversion.core.execution;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.experiments.Goal;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.network.websocket.LiveConsoleSocket;
import jump.conversion.network.websocket.WebSocketManager;
import jump.utilities.Logger;

public class ExecutionLiveConsole extends ExecutionBase {

    @Override
    public void assignVariant(Context context, CoreVariable variant) {
        // Only the variable's name and value are reported, so the variant and its variable must be
        // non-null; the context is not used.
        WebSocketManager.getInstance().sendMessage(
                LiveConsoleSocket.getVisitVariableJSON(
                        variant.getVariable().getName(),
                        variant.getVariable().getValue()
                ),
                LiveConsoleSocket.Action.VISIT_VARIABLE
        );
    }

    @Override
    public CoreVariable getDynamicVariable(String variableName) {
        CoreVariable locatorVariable = new CoreVariable();
        List<Experiment> experimentList = new ArrayList<>();
        experimentList.add(JumpConversionPrivate.getInstance().getLiveExperimentResponse());
        Experiment experiment = findExperimentByVariableName(experimentList, variableName);

        // A variable is returned only while the live experiment carries a variant; otherwise the
        // caller gets null, as when no experiment matches the name ignoring case.
        if (experiment != null && experiment.getVariant() != null) {
            locatorVariable.setExperiment(experiment);
            locatorVariable.setVariant(experiment.getVariant());
            locatorVariable.extractValue(variableName);
            return  locatorVariable;
        }

        return null;
    }

    @Override
    public CoreGoal getGoal(String goalName, Double value) {
        CoreGoal locatorGoal = new CoreGoal();
        List<Experiment> experimentList = new ArrayList<>();
        experimentList.add(JumpConversionPrivate.getInstance().getLiveExperimentResponse());
        Experiment experiment = findExperimentByGoalName(experimentList, goalName);

        if (experiment != null) {
            // There is no break, so if several goals match the name ignoring case, the last one is
            // kept.
            for (Goal goal:
                    experiment.getGoals()) {
                if (goal.getName().equalsIgnoreCase(goalName)) {
                    locatorGoal.setGoal(goal);
                }
            }
        }

        if (locatorGoal.getGoal() != null) {
            if (experiment != null && experiment.getVariant() != null) {
                locatorGoal.setExperiment(experiment);
                locatorGoal.setVariant(experiment.getVariant());
                // Only quantity goals take the caller's value; for other goal types the value is
                // left unset.
                if (locatorGoal.getGoal().getGoalType().equals(CoreGoal.GoalType.QUANTITY.getTypeValue())) {
                locatorGoal.setValue(value);
            }
                return locatorGoal;
            }

            // Reached when the goal exists but the live experiment has no variant.
            return null;
        }

        return null;
    }

    @Override
    public ExperimentResponse setCurrentExperimentResponse(ExperimentResponse experimentResponse) {
        // The argument is ignored and a new empty response is returned, so no current response is
        // kept in this mode.
        return new ExperimentResponse();
    }

    @Override
    public Experiment setLiveExperimentResponse(Experiment experiment) {
        // Both the message and the log read the variant's name, so the experiment and its variant
        // must be non-null; the same experiment is then returned.
        WebSocketManager.getInstance().sendMessage(
                LiveConsoleSocket.getExperimentReceivedJSON(
                        experiment.getVariant().getName(),
                        experiment.getName()
                ),
                LiveConsoleSocket.Action.EXPERIMENT_RECEIVED
        );

        Logger.log(Logger.Section.LIVECONSOLE,
                "Variant "
                        + experiment.getVariant().getName()
                        + " for experiment "
                        + experiment.getName()
                        + " received.",
                Logger.LogType.PUBLIC
        );

        return experiment;
    }

    @Override
    public void trackGoal(Context context, CoreGoal goal, String goalName, Double value) {
        // Only the goal name from the locator is sent, so any quantity set by getGoal is not
        // reported, and goalName, value and context are unused.
        WebSocketManager.getInstance().sendMessage(
                LiveConsoleSocket.getVisitGoalJSON(
                        goal.getGoal().getName()
                ),
                LiveConsoleSocket.Action.VISIT_GOAL
        );
    }
}
