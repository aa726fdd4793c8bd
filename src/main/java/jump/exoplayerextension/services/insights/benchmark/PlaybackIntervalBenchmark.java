/*
 * Times a single run of playback that is both playing and visible, dropping it as soon as either
 * condition fails, and reports the run's length in whole seconds.
 */
package jump.exoplayerextension.services.insights.benchmark;

import com.google.android.exoplayer2.C;

public class PlaybackIntervalBenchmark {
    private IntervalBenchmark currentInterval;

    public long duration() {
        if (currentInterval == null) {
            return 0;
        }

        // stop() leaves the interval in place, so repeated calls keep measuring from the same
        // start; integer division truncates, so 2999 ms gives 2.
        return currentInterval.stop()/C.MILLIS_PER_SECOND;
    }

    public void update() {
        update(true, true);
    }

    public void update(boolean isPlaying, boolean isVisible) {
        // An interval that is already running keeps its original start, so repeated update calls
        // don't reset it.
        if (isPlaying && isVisible && currentInterval == null) {
            currentInterval = new IntervalBenchmark();
        }

        if (!isPlaying || !isVisible) {
            currentInterval = null;
        }
    }
}
