/*
 * Keeps one live-console socket per process. enable closes any current socket and, when asked,
 * opens a new one. The new socket's identifier is built from the app key and uuid, stored, and
 * reused in every frame. Once the socket opens, the listener subscribes, and incoming channel
 * messages are parsed into an Experiment for JumpConversionPrivate. sendMessage wraps a console
 * message and sends it while a socket exists.
 */
package jump.conversion.network.websocket;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import jump.conversion.BuildConfig;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.network.websocket.models.Data;
import jump.conversion.network.websocket.models.Identifier;
import jump.conversion.network.websocket.models.Message;
import jump.conversion.network.websocket.models.Payload;
import jump.utilities.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The live console connection, spoken as an ActionCable channel: subscribe on open, send
 * {"command":"message"} frames, and take channel messages as the live experiment. The address is
 * the system property "jump.liveconsole.url", else BuildConfig.BASE_ENDPOINT_WEB_SOCKET.
 */
public class WebSocketManager {

    private static WebSocketManager instance;
    private final Gson gson = new Gson();
    private WebSocket webSocket;
    private String identifier;

    /**
     * Creates the single instance lazily; the method is synchronized so concurrent first calls
     * share one instance.
     */
    public static synchronized WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    /**
     * Every call first drops the current socket. enable(true, …) therefore reconnects with the new
     * key and uuid, and enable(false, …) only disconnects.
     */
    public synchronized void enable(boolean enable, String appKey, String uuid) {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure status code.
            webSocket.close(1000, null);
            webSocket = null;
        }
        if (!enable) return;
        // LinkedTreeMap keeps insertion order, so app_key always precedes uuid and the same inputs
        // give the same identifier string.
        LinkedTreeMap<String, String> data = new LinkedTreeMap<>();
        data.put("app_key", appKey);
        data.put("uuid", uuid);
        Identifier id = new Identifier();
        id.setChannel("LiveConsoleChannel");
        id.setData(data);
        identifier = gson.toJson(id);
        Request request = new Request.Builder()
                .url(System.getProperty("jump.liveconsole.url", BuildConfig.BASE_ENDPOINT_WEB_SOCKET))
                .header(BuildConfig.HEADER_APP_KEY, appKey)
                .build();
        // A new OkHttpClient is built for each connection. The connection is made asynchronously,
        // and the listener methods run on OkHttp's threads rather than the caller's.
        webSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // Subscribe passes null data, so this frame holds only command and identifier.
                socket.send(command("subscribe", null));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject frame = gson.fromJson(text, JsonObject.class);
                JsonElement message = frame.get("message");
                // welcome, ping and confirm_subscription carry a "type"; channel messages do not.
                if (!frame.has("type") && message != null && message.isJsonObject()) {
                    // Only a message that is itself a JSON object is mapped onto Experiment; a
                    // string, array or missing message is ignored.
                    JumpConversionPrivate.getInstance().setLiveExperimentResponse(gson.fromJson(message, Experiment.class));
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // Failures are only logged. Nothing in this class reconnects; a new socket is
                // opened only by calling enable again.
                Logger.log(Logger.Section.LIVECONSOLE, "Socket failure " + t.getMessage(), Logger.LogType.PUBLIC);
            }
        });
    }

    /**
     * identifier and data are already JSON text and go in as string values, so they appear escaped
     * inside the outer frame instead of as nested objects.
     */
    private String command(String command, String data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("command", command);
        frame.addProperty("identifier", identifier);
        if (data != null) frame.addProperty("data", data);
        return frame.toString();
    }

    public synchronized void sendMessage(Message message, LiveConsoleSocket.Action action) {
        // When no socket exists, because enable(true, …) was never called or enable(false, …) was,
        // the message is dropped.
        if (webSocket == null) return;
        Payload payload = new Payload();
        payload.setMessage(message);
        Data data = new Data();
        data.setAction(action.getValue());
        data.setPayload(payload);
        // The nesting works outward: Message goes into Payload, then Payload and the action's wire
        // string go into Data, and the serialized Data becomes the frame's data string.
        webSocket.send(command("message", gson.toJson(data)));
    }
}
