/*
 * Periodically uploads stored insights events on its own background thread. start schedules the
 * first run after an initial delay. Each run reads a batch from EventsService, sends it through
 * the shared RestManager only when the device is registered, then reschedules itself after the
 * sync interval. The loop keeps going until stop quits the thread and clears pending callbacks.
 */
package jump.insights.core.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;

import jump.bdd.EventsService;
import jump.conversion.BuildConfig;
import jump.conversion.core.tasks.Task;
import jump.conversion.utilities.Utilities;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.InsightsEvent;
import jump.network.RestManager;
import jump.utilities.Logger;

public class InsightsSyncTask implements Task {

    private Context context;
    private Runnable task;
    private Handler handler;
    private HandlerThread handlerThread;

    public InsightsSyncTask(Context context) {
        this.context = context;
        // syncEvents runs on this dedicated looper thread, not on the thread that created the
        // task.
        this.handlerThread = new HandlerThread("InsightsSyncTask");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.task = new Runnable() {
            @Override
            public void run() {
                syncEvents();
            }
        };
    }

    @SuppressWarnings("unchecked")
    void syncEvents() {
        EventsService eventsService = EventsService.get(context);
        // The batch is read even on an unregistered device; it just isn't sent that round.
        List<InsightsEvent> eventList = eventsService.findBatchToSend();

        if (Utilities.deviceIsRegistered(context)) {
            if (eventList.size() != 0) {
                Logger.log(Logger.Section.INSIGHTS, String.format("Sending Insights sync %d",
                        eventList.size()),
                        Logger.LogType.PUBLIC);
            }
            RestManager restManager = JumpInsightsPrivate.getInstance().getRestManager();
            restManager.sendTrackedEvents(eventList);
        }

        // Rescheduled whether or not anything was sent, so an unregistered device keeps polling
        // until it registers.
        handler.postDelayed(task, BuildConfig.INSIGHT_EVENTS_SYNC_INTERVAL);
    }

    @Override
    public void start() {
        Logger.log(Logger.Section.INSIGHTS, String.format("Starting Insights sync"),
                Logger.LogType.DEBUG);

        handler.postDelayed(task, BuildConfig.INSIGHTS_INITIAL_SYNC);
    }

    @Override
    public void stop() {
        // After stop, handler is null, so this object cannot be started again.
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
