/*
 * Contract for types that render themselves as a JSON string.
 */
package jump.insights.models.contextinformation;

public interface JSON {
    String toJSON();
}
