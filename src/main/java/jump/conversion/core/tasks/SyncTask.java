/*
 * Periodically gathers pending variant and goal records from the local database and sends them as
 * one Metadata object through the rest manager. The constructor creates the handler thread, start
 * posts the first run, and each run posts the next, so syncing repeats until stop tears the thread
 * down.
 */
package jump.conversion.core.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import jump.conversion.BuildConfig;
import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.models.api.metadata.MetadataGoal;
import jump.conversion.models.api.metadata.MetadataVariant;
import jump.utilities.Logger;

public class SyncTask implements Task {

    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable task;

    public SyncTask(Context context) {
        this.context = context;

        handlerThread = new HandlerThread("InsightsSyncTask");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        task = new Runnable() {
            @Override
            public void run() {
                execute();
            }
        };
    }

    public void execute() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        Metadata metadata = new Metadata();
        MetadataVariant metadataVariant = new MetadataVariant();
        metadataVariant.setUniques(databaseManager.getUniqueVariants());
        metadataVariant.setRepeats(databaseManager.getRepeatVariants());
        MetadataGoal metadataGoal = new MetadataGoal();
        metadataGoal.setUniques(databaseManager.getUniqueGoals());
        metadataGoal.setRepeats(databaseManager.getRepeatedGoals());
        metadata.setVariants(metadataVariant);
        metadata.setGoals(metadataGoal);

        // Counts records across all four lists; for example two unique goals, no repeated goals,
        // one unique variant and three repeated variants give six, so metadata is sent, while a
        // total of zero skips the request.
        int pendingSend = 0;
        pendingSend += metadata.getGoals().getUniques().size();
        pendingSend += metadata.getGoals().getRepeats().size();
        pendingSend += metadata.getVariants().getUniques().size();
        pendingSend += metadata.getVariants().getRepeats().size();

        // Whether or not this branch sends, the next run is still scheduled after
        // BuildConfig.SYNC_REPEAT milliseconds.
        if (pendingSend > 0) {
            Logger.log(Logger.Section.METADATA, "Pending send: " + pendingSend, Logger.LogType.DEBUG);
            JumpConversionPrivate.getInstance().getRestManager().sendMetadata(metadata);
        }

        // Run again in 15 minutes.
        handler.postDelayed(task, BuildConfig.SYNC_REPEAT);
    }

    /**
     * Relies on the handler created in the constructor, which stop sets to null, so a stopped
     * instance cannot be started again.
     */
    @Override
    public void start() {
        // First run after one minute.
        handler.postDelayed(task, BuildConfig.INITIAL_SYNC_DELAY);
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
