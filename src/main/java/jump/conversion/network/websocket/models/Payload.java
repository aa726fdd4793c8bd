/*
 * Wraps a single Message, which Gson writes to JSON under "message". Any Message subtype can be
 * set.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payload {
    @Expose
    @SerializedName("message")
    private Message message;

    public void setMessage(Message message) {
        this.message = message;
    }

    public Payload() {
    }
}
