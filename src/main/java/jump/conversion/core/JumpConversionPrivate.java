/*
 * Holds the process-wide state of the conversion SDK and routes the app's calls to an execution
 * strategy. The host obtains the singleton, may set live console, debug mode and device form, then
 * calls init. init registers the activity lifecycle callbacks, builds the REST and pending-call
 * managers, chooses release or live-console execution, starts syncing and requests experiments.
 * Variable, goal and variant calls check the state and then delegate to executionMode. An optional
 * experiment listener is answered once on the main thread, either when experiments arrive or when
 * its timeout fires.
 */
package jump.conversion.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import jump.conversion.BuildConfig;
import jump.conversion.ExperimentListener;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.execution.ExecutionInterface;
import jump.conversion.core.execution.ExecutionLiveConsole;
import jump.conversion.core.execution.ExecutionNone;
import jump.conversion.core.execution.ExecutionRelease;
import jump.conversion.core.tasks.ExperimentTask;
import jump.conversion.core.tasks.SyncTask;
import jump.conversion.models.api.experiments.Experiment;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.core.CoreGoal;
import jump.conversion.models.core.CoreVariable;
import jump.conversion.network.PendingCallsManager;
import jump.conversion.network.RestManager;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.network.websocket.WebSocketManager;
import jump.conversion.utilities.Utilities;
import jump.models.api.device.Specs;
import jump.utilities.Logger;

/**
 * Single shared instance that is also registered as the Application's activity lifecycle observer,
 * so pause and resume of every activity reach it.
 */
public class JumpConversionPrivate implements Application.ActivityLifecycleCallbacks {
    private static JumpConversionPrivate instance;
    private Application app;
    private Context context;
    private SyncTask syncTask;
    private ExperimentTask experimentTask;
    private HandlerThread experimentListenHandlerThread;
    private Handler experimentListenHandler;
    private RestManager restManager;

    /**
     * foreground and paused together let onActivityPaused tell a real move to the background from
     * a switch between two activities.
     */
    private boolean foreground = false, paused = true;
    private PendingCallsManager pendingCallsManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * the first getInstance call must run on a thread that has one, normally the main thread; the
     * pause check runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable check;

    private boolean liveConsole = false;

    private ExperimentListener experimentListener = null;
    private enum ExperimentsLoadStatus {
        NOTLOADED, LOADED
    }
    /**
     * Only setCurrentExperimentResponse moves this to LOADED, and only while executionMode is
     * ExecutionRelease; nothing shown resets it.
     */
    private ExperimentsLoadStatus experimentsLoadStatus = ExperimentsLoadStatus.NOTLOADED;

    private boolean conversionActivated = false;

    enum State {
        UNINITIALIZED,
        RUNNING,
        BACKGROUND
    }
    private State state = State.UNINITIALIZED;

    /**
     * Stays ExecutionNone until init picks a mode, so delegated calls made before init go to the
     * no-op strategy.
     */
    private ExecutionInterface executionMode = new ExecutionNone();

    public static String TAG = "[JumpKit]";

    /**
     * Both responses start as empty objects rather than null, so getDynamicVariable's null check
     * passes before any data has loaded; only clearExperimentCache sets them to null.
     */
    private ExperimentResponse currentExperimentResponse = new ExperimentResponse();
    private Experiment liveExperimentResponse = new Experiment();

    //Singleton
    private JumpConversionPrivate(){ }
    /**
     * Lazy creation under the class lock guarantees one instance even when the first calls race.
     */
    public static synchronized JumpConversionPrivate getInstance(){
        if(instance == null)
            instance = new JumpConversionPrivate();

        return instance;
    }

    //Initialize method
    public synchronized void init(final Application app, String appKey){
        //Prevent to be initialized a second time
        if(state != State.UNINITIALIZED) return;

        // The lines that follow set app and context through the instance field, which is this
        // object because the constructor is private and getInstance is the only way to obtain it.
        Logger.log(Logger.Section.GENERAL, "Welcome Jump Kit SDK V" + BuildConfig.VERSION_NAME, Logger.LogType.PUBLIC);

        //Initialize the application variables
        instance.app = app;
        instance.context = app.getApplicationContext();
        instance.app.registerActivityLifecycleCallbacks(instance);

        // Both managers are created only here, so addPendingCall and any REST access before init
        // would dereference null.
        restManager = new RestManager<>(context);
        pendingCallsManager = new PendingCallsManager();

        restManager.setAppKey(appKey);
        String deviceId = "";
        // The device ID is passed to the REST manager only if the device is already registered;
        // otherwise the empty default is never used.
        if(Utilities.deviceIsRegistered(context)) {
            deviceId = Utilities.getDeviceID(context);
            restManager.setDeviceId(deviceId);
        }

        //Set conversion to Running
        changeToState(State.RUNNING);

        //Set production mode if conversion isn't in live console mode
        if(!liveConsole) {
            executionMode = new ExecutionRelease();
            Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode Production", Logger.LogType.DEBUG);

            // Syncing starts right away in release mode, and experiments are requested below.
            syncTask = new SyncTask(app.getApplicationContext());
            syncTask.start();

            // The experiment task is only constructed here; it runs once startExperimentTask stops
            // it, applies a run time and starts it.
            experimentTask = new ExperimentTask(JumpConversionPrivate.instance.context);

            restManager.getExperiments();
        } else
            if(liveConsole) {
                executionMode = new ExecutionLiveConsole();
                Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode Live Console", Logger.LogType.DEBUG);

                // In live console mode no sync task or experiment request is started; experiment
                // data is expected through the web socket and setLiveExperimentResponse.
                WebSocketManager.getInstance().enable(liveConsole, appKey, Utilities.getUUID(context));
            } else {
                executionMode = new ExecutionNone();
                Logger.log(Logger.Section.CONVERSION, "JumpConversion Mode None", Logger.LogType.DEBUG);
            }

        // Queued calls are flushed only after the managers and execution mode exist.
        pendingCallsManager.executePendingTasks();
    }

    //---------------------------------------------------
    // SETTERS AND ADDERS
    //---------------------------------------------------
    //Add a pending call on the pendingCallsManager to be used on network
    public void addPendingCall(PendingCall pendingCall) {
        // Requires init to have run, since pendingCallsManager is null before that.
        pendingCallsManager.addPendingCall(pendingCall);
    }
    //Add the listener notified when experiments are loaded
    public synchronized void setExperimentListener(ExperimentListener callback) {
        this.setExperimentListener(callback, 0);
    }
    /**
     * Ignored unless running. If experiments are already loaded, the callback is answered at once
     * with timedOut false. If not loaded and the wait is zero or negative, it is answered at once
     * with true. Otherwise a timer races the load: with a 3000 ms wait and experiments arriving at
     * 1200 ms, setCurrentExperimentResponse cancels the timer and answers false; if nothing
     * arrives by 3000 ms, the timer answers true.
     */
    public synchronized void setExperimentListener(ExperimentListener callback, long timeToWaitForCallback) {
        if (state != State.RUNNING) return;

        this.experimentListener = callback;

        if (experimentsLoadStatus != ExperimentsLoadStatus.NOTLOADED) {
            stopExperimentListener();
            answerExperimentListener(false);
        } else {
            if (timeToWaitForCallback <= 0) {
                answerExperimentListener(true);
            } else {
                startExperimentListener(timeToWaitForCallback);
            }
        }
    }
    //Change if the live console mode is enabled or not
    public synchronized void setLiveConsole(boolean mode) {
        // Only takes effect before init, because init reads liveConsole once to choose the
        // execution mode.
        if(state == State.UNINITIALIZED) {
            Logger.log(Logger.Section.CONVERSION, "Live console mode enabled", Logger.LogType.DEBUG);
            this.liveConsole = mode;
        }
        else{
            Logger.log(Logger.Section.CONVERSION, "Cannot change Live console mode once JumpConversion has been initialized", Logger.LogType.PUBLIC);
        }
    }

    public synchronized void setDebugMode(boolean mode) {
        if (state == State.UNINITIALIZED) {
            // Only true has an effect; passing false leaves the Logger as it is.
            if (mode) {
                Logger.setActivated(mode);
                Logger.log(Logger.Section.CONVERSION, "Debug mode enabled", Logger.LogType.DEBUG);
            }
        } else {
            Logger.log(Logger.Section.CONVERSION, "Cannot change debug mode once JumpConversion has been initialized", Logger.LogType.PUBLIC);
        }
    }

    /**
     * Restarting is required for the new run time to apply, and does nothing before init creates
     * the task.
     */
    public void startExperimentTask(long newRunTime) {
        if (experimentTask != null) {
            experimentTask.stop();
            experimentTask.setRunTime(newRunTime);
            experimentTask.start();
        }
    }
    //Get current Android Context
    public Context getContext() { return this.context; }
    public void setCurrentExperimentResponse(ExperimentResponse response) {
        // The strategy decides which response is stored, so the value kept may differ from the
        // argument.
        currentExperimentResponse = executionMode.setCurrentExperimentResponse(response);

        // The first release-mode load cancels any pending timeout and answers the listener with
        // timedOut false; later loads only replace the stored response.
        if (executionMode instanceof ExecutionRelease && experimentsLoadStatus == ExperimentsLoadStatus.NOTLOADED) {
            experimentsLoadStatus = ExperimentsLoadStatus.LOADED;
            stopExperimentListener();
            answerExperimentListener(false);
        }

        Logger.log(Logger.Section.CONVERSION, "Experiments loaded", Logger.LogType.DEBUG);
    }

    public void setConversionActivate(boolean value) {
        conversionActivated = value;
    }

    public void setLiveExperimentResponse(Experiment experiment) {
        liveExperimentResponse = executionMode.setLiveExperimentResponse(experiment);
        // Unlike the release path, this answers the listener on every live update regardless of
        // load status, but answerExperimentListener clears the listener after one answer.
        if(executionMode instanceof ExecutionLiveConsole) {
            stopExperimentListener();
            answerExperimentListener(false);
        }
    }
    public void setDeviceForm(Specs.Form deviceForm) {
        if(state == State.UNINITIALIZED) {
            // Writes a static field shared by all Specs users, which is why it is only allowed
            // before init.
            Specs.staticFormat = deviceForm.getValue();
        } else {
            Logger.log(Logger.Section.CONVERSION,
                    "Cannot change device form once JumpConversion has been initialized",
                    Logger.LogType.PUBLIC);
        }
    }

    //---------------------------------------------------
    // GETTERS
    //---------------------------------------------------
    public ExperimentResponse getCurrentExperimentResponse() {
        return currentExperimentResponse;
    }
    public Experiment getLiveExperimentResponse() { return liveExperimentResponse; }
    public RestManager getRestManager() { return restManager; }
    public boolean getConversionActivate() { return conversionActivated; }
    public void assignVariant(CoreVariable variable) {
        // A variant is assigned only when it has a variant, an experiment, and that experiment is
        // not finished.
        if (variable.getVariant() != null) {
            if (variable.getExperiment() != null && !variable.getExperiment().getFinished()) {
                executionMode.assignVariant(context, variable);
            }
        }
    }

    /**
     * Never returns null: when the SDK isn't running or both responses are null, the caller gets
     * an empty CoreVariable and a log line.
     */
    public CoreVariable getDynamicVariable(String variableName) {
        CoreVariable coreVariable = new CoreVariable();
        if (state == State.RUNNING && (currentExperimentResponse != null || liveExperimentResponse != null)) {
            coreVariable = executionMode.getDynamicVariable(variableName);
        } else {
            Logger.log(Logger.Section.VARIABLE, "Cannot found variable " + variableName + " while JumpConversion has not been initialized", Logger.LogType.PUBLIC);
        }

        return coreVariable;
    }

    /**
     * Returns null when not running or after the experiment cache has been cleared; trackGoal
     * relies on that to report a goal as not found.
     */
    public CoreGoal getGoal(String goal, Double value) {
        if (state == State.RUNNING && currentExperimentResponse != null) {
            return executionMode.getGoal(goal, value);
        }
        return null;
    }

    /**
     * The goal is logged as found even when its experiment is finished, but tracking is skipped in
     * that case.
     */
    public void trackGoal(String goal, Double value) {
        if (state == State.RUNNING) {
            CoreGoal currentGoal = getGoal(goal, value);
            Logger.log(Logger.Section.GOAL, "Goal " + goal + (currentGoal == null ? " not found" : " found in Experiment " + (currentGoal.getExperiment() != null ? currentGoal.getExperiment().getName() : null)), Logger.LogType.PUBLIC);
            if (currentGoal != null) {
                if (currentGoal.getExperiment() != null && !currentGoal.getExperiment().getFinished())
                    executionMode.trackGoal(context, currentGoal, goal, value);
            }
        } else {
            Logger.log(Logger.Section.GOAL, "Cannot track goal " + goal + " while JumpConversion has not been initialized", Logger.LogType.PUBLIC);
        }
    }

    //Clear the sync data
    private void clearMetadata() {
        DatabaseManager.getInstance(this.context).clearDatabases();
    }
    //Stop all the API requests and clear the pending calls
    private void cancelApiCalls() {
        restManager.cancelCalls();
        pendingCallsManager.clearData();
    }
    //Clear the saved information of the network
    private void clearExperimentCache() {
        // After this, getDynamicVariable returns empty variables and getGoal returns null until
        // new responses are set.
        currentExperimentResponse = null;
        liveExperimentResponse = null;
        NetworkUtilities.clearCache(context);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause cancels the previous check and schedules a new one 500 ms later. When
        // activity A pauses at 0 ms and B resumes at about 100 ms, the resume removes the check
        // and foreground stays true; if no resume arrives within 500 ms, the check finds paused
        // still true and clears foreground.
        paused = true;
        if (check != null)
            handler.removeCallbacks(check);

        handler.postDelayed(check = new Runnable(){
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    Logger.log(Logger.Section.Undefined, "went background", Logger.LogType.INFO);
                } else
                    Logger.log(Logger.Section.Undefined, "still foreground", Logger.LogType.INFO);

            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // foreground starts false, so the first resume after init counts as coming from the
        // background.
        boolean wasBackground = !foreground;
        foreground = true;

        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            Logger.log(Logger.Section.Undefined, "went foreground", Logger.LogType.INFO);
            // changeToState acts only when the state differs, so this has no effect while already
            // RUNNING.
            changeToState(State.RUNNING);
        }
        else
            Logger.log(Logger.Section.Undefined, "still foreground", Logger.LogType.INFO);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    private void restartSyncs() {
        // The old task references are replaced without being stopped here, so stopSyncs must run
        // first if tasks are active; unlike init, the experiment task is started at once.
        syncTask = new SyncTask(app.getApplicationContext());
        syncTask.start();
        experimentTask = new ExperimentTask(context);
        experimentTask.start();

        restManager.getExperiments();
    }

    private void stopSyncs() {
        if (syncTask != null) {
            syncTask.stop();
        }
        if (experimentTask != null) {
            experimentTask.stop();
        }
    }

    private void resumeExecution() {
        // Unlike init, release execution here depends on the store-version check rather than on
        // live console being off.
        if (Utilities.isStoreVersion(context)) {

            executionMode = new ExecutionRelease();
        } else
            executionMode = liveConsole ? new ExecutionLiveConsole() : new ExecutionNone();

    }

    private void stopExecution() {
        executionMode = new ExecutionNone();
    }

    private void answerExperimentListener(boolean timedOut) {
        // Delivery is always on the main thread. The listener is cleared after its first answer,
        // so if the load and the timeout both post, only the first one to run calls it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (experimentListener != null) {
                    experimentListener.onResponse(timedOut);
                    experimentListener = null;
                }
            }
        });
    }

    private synchronized void startExperimentListener(long timeToWaitForCallback) {
        // An earlier listener's wait ends here, so its timeout cannot answer this listener.
        stopExperimentListener();
        // The timeout runs on its own thread so the wait does not occupy the main looper; it only
        // posts the answer back to the main thread.
        experimentListenHandlerThread = new HandlerThread("ExperimentListener");
        experimentListenHandlerThread.start();

        experimentListenHandler = new Handler(experimentListenHandlerThread.getLooper());
        experimentListenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerExperimentListener(true);
            }
        }, timeToWaitForCallback);
    }

    private synchronized void stopExperimentListener() {
        // quitSafely drops delayed messages that are not yet due, and removing callbacks also
        // discards the timeout, so a stopped wait can never answer later.
        if (experimentListenHandlerThread != null) {
            experimentListenHandlerThread.quitSafely();
            experimentListenHandlerThread = null;
        }
        if (experimentListenHandler != null) {
            experimentListenHandler.removeCallbacksAndMessages(null);
            experimentListenHandler = null;
        }
    }

    private void changeToState(State newState) {
        // Setting the state it already has is ignored.
        if (this.state != newState) {
            this.state = newState;
            //No action is currently taken on a state transition
            switch (newState) {
                case BACKGROUND:
                    break;
                case RUNNING:
                    break;
                default:
                    break;
            }
        }
    }
}
