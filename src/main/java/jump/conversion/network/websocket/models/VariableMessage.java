/*
 * Carries a variable value, which Gson writes to JSON under "value". The constructor stores only
 * the value argument.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VariableMessage extends Message {

    @Expose
    @SerializedName("value")
    protected Object value;

    public VariableMessage( String slug, Object value, String type) {
        this.value = value;
    }
}
