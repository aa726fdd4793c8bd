/*
 * Fetches experiments once on a dedicated handler thread, after the delay set by setRunTime. start
 * creates the thread and posts the single run, and execute asks the rest manager for experiments
 * when the device is not registered or conversion is active.
 */
package jump.conversion.core.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.utilities.Utilities;

public class ExperimentTask implements Task {

    private long runTime = 0;
    private Context context;
    private boolean running = false;
    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable task;

    public ExperimentTask(Context context) {
        this.context = context;
    }

    public void execute() {
        // running is cleared only on this branch, so when the condition fails the task keeps
        // reporting running.
        if (!Utilities.deviceIsRegistered(context) || JumpConversionPrivate.getInstance().getConversionActivate()) {
            JumpConversionPrivate.getInstance().getRestManager().getExperiments();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    @Override
    public void start() {
        running = true;
        handlerThread = new HandlerThread("ExperimentTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        task = new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
        // runTime is read here, so setRunTime must come before start; with the default of zero the
        // fetch is posted at once.
        handler.postDelayed(task, runTime);
    }

    @Override
    public void stop() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
