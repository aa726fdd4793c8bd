/*
 * Bundles one dynamic variable read: the experiment and this device's variant are set first, then
 * extractValue finds the variable by name in the variant's variables.
 * DatabaseManager.insertVariant stores the experiment and variant names and the variable's name,
 * or null when nothing was picked.
 */
package jump.conversion.models.core;

import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.Variable;
import jump.conversion.models.api.experiments.Variant;

/**
 * Locates a dynamic variable: its experiment, this device's variant, and the variant's value.
 */
public class CoreVariable {

    private Variable variable;
    private Experiment experiment;
    private Variant variant;

    /**
     * Every field starts null, so the setters must run before extractValue.
     */
    public CoreVariable() {
    }

    /**
     * Picks the variant's variable of that name (ignoring case); stays null if the variant has none.
     */
    public void extractValue(String variableName) {
        // Throws if no variant was set. Stops at the first name match, so with two variables
        // differing only in case, the earlier one wins.
        for (Variable candidate : variant.getVariables()) {
            if (candidate.getName().equalsIgnoreCase(variableName)) {
                // With no match, the field keeps any variable picked by an earlier call.
                variable = candidate;
                return;
            }
        }
    }

    public Variable getVariable() { return variable; }

    public Experiment getExperiment() { return experiment; }

    public void setExperiment(Experiment experiment) { this.experiment = experiment; }

    public Variant getVariant() { return variant; }

    public void setVariant(Variant variant) { this.variant = variant; }
}
