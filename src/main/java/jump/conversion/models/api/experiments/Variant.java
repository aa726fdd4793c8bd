/*
 * Holds a variant's name and its variables. CoreVariable.extractValue searches this variables
 * list.
 */
package jump.conversion.models.api.experiments;

import java.util.ArrayList;
import java.util.List;

/**
 * The variant of an experiment this device is in, with its values of the experiment's variables.
 */
public class Variant {

    private String name;
    private List<Variable> variables = new ArrayList<>();

    public String getName() { return name; }

    public List<Variable> getVariables() { return variables; }
}
