/*
 * Holds one experiment as parsed from the API, with read-only accessors. Because goals and
 * variables start as empty lists, code can iterate them even if the JSON omits them.
 */
package jump.conversion.models.api.experiments;

import java.util.ArrayList;
import java.util.List;

/**
 * An A/B experiment with its goals, its variables and the variant this device is in. The lists
 * are never null, so an empty Experiment can be searched.
 */
public class Experiment {

    private String name;
    /**
     * Read through getFinished, not an is-prefixed getter.
     */
    private boolean finished;
    private List<Goal> goals = new ArrayList<>();
    private List<Variable> variables = new ArrayList<>();
    /**
     * No default, so it is null when the data gives no variant.
     */
    private Variant variant;

    public String getName() { return name; }

    public boolean getFinished() { return finished; }

    public List<Goal> getGoals() { return goals; }

    public List<Variable> getVariables() { return variables; }

    public Variant getVariant() { return variant; }
}
