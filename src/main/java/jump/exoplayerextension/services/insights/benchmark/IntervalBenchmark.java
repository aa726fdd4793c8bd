/*
 * Measures elapsed wall-clock milliseconds from construction until stop(), which stamps the end
 * time and returns the difference.
 */
package jump.exoplayerextension.services.insights.benchmark;

import java.util.Date;

public class IntervalBenchmark {

    private Date startTime;
    private Date endTime;

    public IntervalBenchmark() {
        startTime = new Date();
    }

    /**
     * Returns 0 until stop() has set endTime; each later stop() moves the end time forward from
     * the same start.
     */
    private long duration() {
        if (endTime != null) {
            return endTime.getTime() - startTime.getTime();
        }
        return 0;
    }

    public long stop() {
        endTime = new Date();
        return duration();
    }
}
