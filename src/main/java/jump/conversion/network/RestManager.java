/*
 * Sends the conversion API's two requests and reacts to their answers. Each call is recorded in
 * queuedCalls when it is created and removed in its callback, so cancelCalls can abort whatever is
 * still in flight. The experiments answer may set deviceId, which later requests send as their
 * installation id. It also updates JumpConversionPrivate and schedules the next fetch. A failed
 * experiments fetch returns through PendingCallsManager as GetExperiments.
 */
package jump.conversion.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jump.conversion.BuildConfig;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.network.interceptors.LoggingInterceptor;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.utilities.Utilities;
import jump.utilities.Logger;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Conversion API client. The base URL comes from the system property "jump.conversion.url"
 * (ending in "/"), else BuildConfig.BASE_ENDPOINT. The experiments answer registers the device
 * (its Jump-Installation-Id header) and loads the experiments; a failed fetch is retried as a
 * pending call.
 */
public class RestManager<T> {

    /**
     * These start as empty strings rather than null, so installationId can call isEmpty before any
     * setter has run.
     */
    private String appKey = "";
    private String deviceId = "";
    private final Context context;
    /**
     * Holds calls that have been created and not yet answered. It is guarded by this object's lock
     * through queue, done and cancelCalls.
     */
    private final List<Call<?>> queuedCalls = new ArrayList<>();
    private final ConversionAPI api;

    public RestManager(Context ctx) {
        context = ctx;
        // Every request shares the kit-wide cache from NetworkUtilities and waits up to 60 s each
        // to connect, write and read.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(NetworkUtilities.provideCache(context))
                .build();
        // The system property is read only once, here, so it must be set before this RestManager
        // is built to take effect.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("jump.conversion.url", BuildConfig.BASE_ENDPOINT))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ConversionAPI.class);
    }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    /**
     * An empty id becomes null, which makes Retrofit leave the header out. Before registration a
     * request therefore has no installation id at all, rather than an empty one.
     */
    private String installationId() { return deviceId.isEmpty() ? null : deviceId; }

    private synchronized <R> Call<R> queue(Call<R> call) {
        queuedCalls.add(call);
        return call;
    }

    private synchronized void done(Call<?> call) {
        queuedCalls.remove(call);
    }

    /**
     * A cancelled call still reaches onFailure, where the isCanceled check stops a retry from
     * being queued. Its done call then finds the list already cleared and removes nothing.
     */
    public synchronized void cancelCalls() {
        for (Call<?> call : queuedCalls) {
            call.cancel();
        }
        queuedCalls.clear();
    }

    public void getExperiments() {
        queue(api.getExperiments(appKey, installationId(), Utilities.getClientAppId(context))).enqueue(new Callback<ExperimentResponse>() {
            @Override
            public void onResponse(Call<ExperimentResponse> call, Response<ExperimentResponse> response) {
                // The call is removed first, so every path out of this callback, including the
                // early return, drops it from the list.
                done(call);
                // HTTP errors such as 404 or 500 arrive here, not in onFailure. They are only
                // logged, and no retry is queued.
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.log(Logger.Section.API, "API err: GET experiments " + response.code(), Logger.LogType.PUBLIC);
                    return;
                }
                String installation = response.headers().get(BuildConfig.HEADER_DEVICE_ID);
                // An id is adopted only from an answer that carries one while the device is still
                // unregistered. After that, later header values are ignored.
                if (installation != null && !installation.isEmpty() && !Utilities.deviceIsRegistered(context)) {
                    Utilities.registerDevice(context, installation);
                    setDeviceId(installation);
                }
                JumpConversionPrivate conversion = JumpConversionPrivate.getInstance();
                // An empty running list switches conversion off, and one or more running
                // experiments switch it on.
                conversion.setConversionActivate(!response.body().getRunning().isEmpty());
                conversion.setCurrentExperimentResponse(response.body());
                // Fetched again once the cache life is over (ExperimentTask decides if it is needed).
                conversion.startExperimentTask(BuildConfig.EXPERIMENT_CACHE_LIFE);
            }

            @Override
            public void onFailure(Call<ExperimentResponse> call, Throwable t) {
                done(call);
                // Failures other than cancellation are replayed later through
                // PendingCallsManager's delayed retry.
                if (!call.isCanceled()) {
                    JumpConversionPrivate.getInstance().addPendingCall(new GetExperiments());
                }
            }
        });
    }

    /**
     * Once accepted, the records sent are deleted; otherwise they stay for the next sync.
     */
    public void sendMetadata(Metadata metadata) {
        queue(api.sendMetadata(appKey, installationId(), Utilities.getClientAppId(context), metadata)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                done(call);
                if (response.isSuccessful()) {
                    DatabaseManager databaseManager = DatabaseManager.getInstance(context);
                    // The deletions use the lists held by the metadata passed to sendMetadata,
                    // which the callback captured.
                    databaseManager.deleteVariants(metadata.getVariants().getUniques());
                    databaseManager.deleteVariants(metadata.getVariants().getRepeats());
                    databaseManager.deleteGoals(metadata.getGoals().getUniques());
                    databaseManager.deleteGoals(metadata.getGoals().getRepeats());
                } else {
                    Logger.log(Logger.Section.API, "API err: POST metadata " + response.code(), Logger.LogType.PUBLIC);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Unlike getExperiments, no pending call is added here; the failure is only logged
                // at debug level.
                done(call);
                Logger.log(Logger.Section.METADATA, "Metadata not sent: " + t.getMessage(), Logger.LogType.DEBUG);
            }
        });
    }
}
