/*
 * Pairs a channel name with a free-form data map. Gson writes them to JSON under "channel" and
 * "data"; LinkedTreeMap is the map type Gson itself builds for untyped JSON objects.
 */
package jump.conversion.network.websocket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class Identifier {
    @Expose
    @SerializedName("channel")
    private  String channel;
    @Expose
    @SerializedName("data")
    private LinkedTreeMap data;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setData(LinkedTreeMap data) {
        this.data = data;
    }

    public Identifier() {
    }
}
