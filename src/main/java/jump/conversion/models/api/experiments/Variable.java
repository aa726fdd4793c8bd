/*
 * Holds one name and its raw value. The value is typed Object, so callers must check its type
 * before use.
 */
package jump.conversion.models.api.experiments;

/**
 * A dynamic variable; value is whatever JSON the API sent (string, number, boolean, object, array).
 */
public class Variable {

    private String name;
    private Object value;

    public String getName() { return name; }

    public Object getValue() { return value; }
}
