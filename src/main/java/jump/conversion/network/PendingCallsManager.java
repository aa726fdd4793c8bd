/*
 * Holds failed requests and replays them on the main thread after a quiet period. Each
 * addPendingCall restarts a single delayed retry, so a burst of failures leads to one replay. The
 * list and the scheduled retry are shared state, guarded by this object's lock.
 */
package jump.conversion.network;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jump.conversion.BuildConfig;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.models.PendingCall;

/**
 * Keeps failed calls and makes them again PENDING_REPEAT ms after the last one was added, or when
 * executePendingTasks is called.
 */
public class PendingCallsManager {

    private final List<PendingCall> pendingCalls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is one Runnable instance because removeCallbacks matches by identity; a fresh lambda on
     * each add would leave earlier retries scheduled.
     */
    private final Runnable retry = this::executePendingTasks;

    public synchronized void addPendingCall(PendingCall pendingCall) {
        if (pendingCall == null) return;
        pendingCalls.add(pendingCall);
        // This restarts the timer. With a 30 s delay, adds at 0 s and at 5 s give one replay at 35
        // s.
        handler.removeCallbacks(retry);
        handler.postDelayed(retry, BuildConfig.PENDING_REPEAT);
    }

    public synchronized void clearData() {
        pendingCalls.clear();
        handler.removeCallbacks(retry);
    }

    public void executePendingTasks() {
        List<PendingCall> calls;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the calls run outside it. A call
            // that fails again lands in the emptied list for the next round and is not replayed in
            // this one.
            calls = new ArrayList<>(pendingCalls);
            pendingCalls.clear();
        }
        RestManager restManager = JumpConversionPrivate.getInstance().getRestManager();
        for (PendingCall call : calls) {
            call.execute(restManager);
        }
    }
}
