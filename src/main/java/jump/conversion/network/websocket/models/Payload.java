package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;

/**
 * Holds a single message of any Message subtype under the key "message".
 */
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
