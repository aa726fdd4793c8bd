/*
 * Holds the process-wide insights state: the RestManager with its app key, the current user,
 * content and application metadata. init connects it to the application: it registers activity and
 * process lifecycle callbacks, tracks a STARTED event through JumpKit.insights and starts
 * InsightsSyncTask. Process lifecycle pause, resume and destroy become BACKGROUND, FOREGROUND and
 * TERMINATED events. track and trackForChromecast pair each event with metadata built from the app
 * key, user and device details, then insert both into EventsService, where InsightsSyncTask later
 * reads batches to send. Until init has set an app key, tracking logs an error and drops the
 * event.
 */
package jump.insights.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import jump.JumpKit;
import jump.bdd.EventsService;
import jump.conversion.network.PendingCallsManager;
import jump.conversion.utilities.Utilities;
import jump.insights.core.tasks.InsightsSyncTask;
import jump.insights.integrations.Comcasts;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.api.JKInfo;
import jump.insights.models.contextinformation.JKApplicationMetadata;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKEventSpecification;
import jump.network.RestManager;
import jump.utilities.Logger;

public class JumpInsightsPrivate implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Created lazily by getInstance; init registers this field, not this, with both lifecycle
     * sources.
     */
    private static JumpInsightsPrivate instance;

    public static String TAG = "JumpInsights";
    /**
     * Assigned in init before restManager, so track's restManager check also ensures app is set
     * before it is dereferenced.
     */
    private static Application app;

    private RestManager restManager;

    private InsightsSyncTask insightsSyncTask;

    private JKUserInfo userInfo;
    public JKContextContent contentInfo;

    private PendingCallsManager pendingCallsManager;

    private JKApplicationMetadata appMetadata;


    private JumpInsightsPrivate() {
        // Starts as an anonymous user so events tracked before setUserInfo still carry user info.
        userInfo = JKUserInfo.anonymousInstance();
    }

    // Singleton
    public static synchronized  JumpInsightsPrivate getInstance() {
        // Synchronized so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new JumpInsightsPrivate();
        }
        return  instance;
    }


    public RestManager getRestManager() {
        return restManager;
    }

    public JKUserInfo getUserInfo() {
        return this.userInfo;
    }

    //region Activity Lifecycle

    public void init(Application application, String appKey) {
        Logger.log(Logger.Section.INSIGHTS, "Init Insights",
                Logger.LogType.DEBUG);
        app = application;

        app.registerActivityLifecycleCallbacks(instance);

        // restManager and its app key must exist before the STARTED event below, because track
        // drops any event while either is null.
        this.restManager = new RestManager(application);

        this.restManager.setAppKey(appKey);

        this.pendingCallsManager = new PendingCallsManager();

        // The device id is applied only to an already registered device; InsightsSyncTask likewise
        // sends nothing until the device is registered.
        if (Utilities.deviceIsRegistered(application)) {
            this.restManager.setDeviceId(Utilities.getDeviceID(application));
        }

        // Start event
        JKEvent startEvent = new JKEvent();
        startEvent.setEvent(JKApplicationEventType.STARTED);
        JumpKit.insights.track(startEvent);

        // Registers the static instance rather than this, so init must be called on the object
        // returned by getInstance. Added once events can be stored: a resumed app replays
        // ON_RESUME here, its first FOREGROUND.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);

        // Sync starts last, once the rest manager exists, because syncEvents fetches it through
        // getInstance().
        this.insightsSyncTask = new InsightsSyncTask(application);
        this.insightsSyncTask.start();
    }

    /**
     * All activity callbacks are empty; foreground and background changes come from the process
     * lifecycle observer instead.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * The process-wide ON_PAUSE is dispatched once the app as a whole leaves the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        JumpKit.insights.track(JKEvent.newInstance(JKApplicationEventType.BACKGROUND, new JKContextDateTime()));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        JumpKit.insights.track(JKEvent.newInstance(JKApplicationEventType.FOREGROUND, new JKContextDateTime()));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onStopped(){
        JumpKit.insights.track(JKEvent.newInstance(JKApplicationEventType.TERMINATED, new JKContextDateTime()));
    }

    // endregion

    // region Public
    public void setApplicationMetadata(JKApplicationMetadata appMetadata) {
        Logger.log(Logger.Section.INSIGHTS, "Setting application metadata",
                Logger.LogType.DEBUG);
        this.appMetadata = appMetadata;
    }

    /**
     * Parsing may replace the current user info and the player's content info as a side effect.
     */
    public void setComcastSmilInfo(@NonNull String smilInfo) {
        Comcasts.parseSmilInfo(smilInfo);
    }

    public void setContentInfo(JKContextContent contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setUserInfo(JKUserInfo userInfo) {
        Logger.log(Logger.Section.INSIGHTS, "Setting user info",
                Logger.LogType.DEBUG);
        this.userInfo = userInfo;
    }

    public void track(JKEvent event) {

        // The manager and its key both come from init; without them no metadata can be built, so
        // the event is neither stored nor sent.
        if (this.restManager == null || this.restManager.getAppKey() == null) {
            Logger.log(Logger.Section.INSIGHTS, "The SDK did not initialize correctly",
                    Logger.LogType.PUBLIC);
            return;
        }

        // Metadata is built when the event is tracked, with current device info, user info and
        // application metadata, so a later setUserInfo replacement doesn't affect events that are
        // already stored.
        InsightsMetadata metadata = new InsightsMetadata(this.restManager.getAppKey(),
                Utilities.getDeviceInfoForEvent(app.getBaseContext()),
                this.userInfo,
                JKEventSpecification.Utils.fromCode(event.getEvent()),
                appMetadata);
        EventsService.get(app).insert(event, metadata);

    }

    public void trackForChromecast(JKEvent event, JKDeviceInfo deviceInfo, JKInfo jkInfo) {

        if (this.restManager == null || this.restManager.getAppKey() == null) {
            Logger.log(Logger.Section.INSIGHTS, "The SDK did not initialize correctly",
                    Logger.LogType.PUBLIC);
            return;
        }

        // Uses the caller's device and SDK info in place of this device's and adds no application
        // metadata; this constructor takes the event type before user and device info.
        InsightsMetadata metadata = new InsightsMetadata(this.restManager.getAppKey(),
                JKEventSpecification.Utils.fromCode(event.getEvent()),
                this.userInfo,
                deviceInfo,
                jkInfo
                );
        EventsService.get(app).insert(event, metadata);

    }
}
