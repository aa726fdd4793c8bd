package jump.conversion.network.websocket.models;

import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;
import jump.libs.gson.internal.LinkedTreeMap;

/**
 * Channel subscription identifier. The data is a Gson LinkedTreeMap, which iterates in insertion
 * order, so its keys serialize in that order.
 */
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
