/*
 * Holds an action name and a Payload, which Gson writes to JSON under the keys "action" and
 * "payload" as given by the SerializedName annotations.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("payload")
    private Payload payload;

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Data() {
    }
}
