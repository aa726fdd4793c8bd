/*
 * Sends batches of Insights events to a Retrofit service and keeps track of calls in flight so
 * they can be cancelled or turned into pending calls. The constructor builds one Retrofit client
 * whose base address comes from a system property. That client runs over an OkHttp client with
 * logging, sixty-second timeouts and a cache. sendTrackedEvents stamps each event with the app key
 * and device ID, posts the batch, and on a successful answer deletes the accepted events from the
 * local event store. Each call sits in queuedCalls from just before it is enqueued until its
 * callback runs, and cancelCalls or queueCurrentCalls empty that list.
 */
package jump.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jump.bdd.EventsService;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.interceptors.LoggingInterceptor;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.utilities.Utilities;
import jump.insights.models.api.EventTrackingResponse;
import jump.insights.models.api.InsightsEvent;
import jump.insights.network.InsightsAPI;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;
import jump.utilities.Logger;

public class RestManager<T> {

    private String appKey = "";
    private String deviceId = "";
    private final Context context;
    /**
     * Calls started but not yet answered; addToQueue and removeFromQueue change it under this
     * object's lock.
     */
    List<Call<T>> queuedCalls;
    private final InsightsAPI insightsAPI;

    public RestManager(Context ctx) {
        // Must be assigned before createClient runs below, because createClient reads context to
        // build the cache.
        context = ctx;

        queuedCalls = new ArrayList<>();

        // A setting (ending in "/"); the production address only when it is not set.
        String base_url = System.getProperty("jump.insights.url", "https://api.insights.example/v1/production/");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.insightsAPI = retrofit.create(InsightsAPI.class);
    }

    private synchronized void addToQueue(Call<T> call) {
        queuedCalls.add(call);
    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor());

        // Connect, write and read each give up after sixty seconds, and responses may be served
        // from the cache NetworkUtilities provides for this context.
        return builder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(NetworkUtilities.provideCache(context))
                .build();
    }

    private PendingCall extractCallInfo(Call<T> call) {

        PendingCall pendingCall;
        String path = call.request().url().url().toString()
                .replace(
                        (call.request().url().scheme() + "://" + call.request().url().host() + "/"),
                        ""
                );
        String requestKey = call.request().method().toUpperCase() + path.toUpperCase();

        switch (requestKey) {

            case "GETEXPERIMENTS":
                pendingCall = new GetExperiments();
                break;
            default:
                pendingCall = null;
        }

        return pendingCall;

    }

    private void handleFailedCall(PendingCall call) {
        JumpConversionPrivate.getInstance().addPendingCall(call);
    }

    /**
     * Logs a non-2xx answer as a PUBLIC line such as "API err: POST <url> 400 (body)", leaving out
     * the parenthesised part when the error body is null.
     */
    private void handleUnsuccesfullResponse(Call call, int responseCode, String errorResponse) {

        Logger.log(Logger.Section.API,
                new StringBuilder()
                        .append("API err: ")
                        .append(call.request().method()).append(" ")
                        .append(call.request().url()).append(" ")
                        .append(responseCode)
                        .append(errorResponse != null ? (" (" + errorResponse + ")") : "")
                        .toString()
                ,
                Logger.LogType.PUBLIC
        );

    }

    private synchronized void removeFromQueue(Call<T> call) {
        queuedCalls.remove(call);
    }

    /**
     * Cancels and drops every queued call, always taking index 0 until the list is empty.
     */
    public void cancelCalls() {

        while (queuedCalls.size() > 0) {

            queuedCalls.get(0).cancel();
            queuedCalls.remove(0);

        }

    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Like cancelCalls, but each cancelled call is also handed to JumpConversionPrivate as a
     * pending call built by extractCallInfo, which gives null for requests it does not recognise.
     */
    public void queueCurrentCalls() {
        while (queuedCalls.size() > 0) {
            Call<T> call = queuedCalls.get(0);

            call.cancel();
            removeFromQueue(call);

            try {
                // keeps the IOException handler compilable
                if (false) {
                    throw (IOException) null;
                }
                JumpConversionPrivate.getInstance().addPendingCall(extractCallInfo(call));

            } catch (IOException e) {
                Logger.log(Logger.Section.Undefined, e.getMessage(), Logger.LogType.ERROR);
            }
        }
    }

    /**
     * Nothing is sent, and only a debug line is logged, when events is empty.
     */
    public void sendTrackedEvents(List<InsightsEvent> events) {
        Logger.log(Logger.Section.INSIGHTS, String.format("Dispatching Insights event"), Logger.LogType.DEBUG);

        ArrayList<InsightsEvent> eventListWithkey = new ArrayList<>();

        if (events.size() != 0) {
            Logger.log(Logger.Section.INSIGHTS, String.format("Dispatching %s event", events.size()), Logger.LogType.DEBUG);

            for (InsightsEvent event :
                    events) {
                // appKey is read here at send time, so setAppKey must be called before this method
                // for events to carry the key.
                event.getMetadata().jumpAppKey = this.appKey;
                event.getMetadata().deviceInfo.setDeviceUDID(Utilities.getDeviceID(context));
                eventListWithkey.add(event);

            }

            Logger.log(Logger.Section.INSIGHTS, String.format("Dispatching %s events", events.size()), Logger.LogType.DEBUG);

            // Posts the stamped list together with the app key and the client app ID taken from
            // the context.
            Call trackCall = insightsAPI.postEventsTracking(this.appKey, Utilities.getClientAppId(context), eventListWithkey);

            // Queued before enqueue, so a fast answer finds it to remove.
            addToQueue(trackCall);
            trackCall.enqueue(new Callback<EventTrackingResponse>() {
                @Override
                public void onResponse(Call<EventTrackingResponse> call, Response<EventTrackingResponse> response) {
                    // Removed first so that cancelCalls and queueCurrentCalls never act on a call
                    // that has already answered.
                    removeFromQueue((Call) call);

                    Logger.log(Logger.Section.INSIGHTS, new StringBuilder().append("API Response *").append(response.code()).toString(), Logger.LogType.DEBUG);
                    if (response.isSuccessful()) {

                        EventTrackingResponse trackingResponse = response.body();
                        List<InsightsEvent> sucessfullTracks = new ArrayList<>();
                        // No failed records means the whole batch was accepted, so every event in
                        // it is deleted from the local event store.
                        if (trackingResponse.failedRecordCount == 0) {
                            sucessfullTracks = events;


                            EventsService.get(context).delete(sucessfullTracks);
                        } else {
                            // Per-record results are matched to events by position. With three
                            // events and error codes [null, E, null], events 0 and 2 are deleted
                            // and event 1 stays stored.
                            for (int i = 0; i < trackingResponse.requestResponses.size(); i++) {
                                if (trackingResponse.requestResponses.get(i).errorCode == null) {
                                    sucessfullTracks.add(events.get(i));
                                }
                            }


                            EventsService.get(context).delete(sucessfullTracks);
                        }
                    } else {
                        try {
                            // Reading the error body can throw IOException, which is only logged
                            // at DEBUG level.
                            handleUnsuccesfullResponse(call, response.code(), response.errorBody().string());
                        } catch (IOException e) {
                            Logger.log(Logger.Section.INSIGHTS,
                                    new StringBuilder()
                                            .append("Error while sending events tracking")
                                            .append(response.code())
                                            .toString(), Logger.LogType.DEBUG);
                        }
                    }
                }

                @Override
                public void onFailure(Call<EventTrackingResponse> call, Throwable t) {
                    // A transport failure deletes nothing, so all events in the batch stay in the
                    // local store.
                    removeFromQueue((Call) call);
                    Logger.log(Logger.Section.API,
                            new StringBuilder()
                                    .append("AWS API Response * Error while sending events tracking")
                                    .toString(), Logger.LogType.DEBUG);

                }
            });
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
