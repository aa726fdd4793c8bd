/*
 * Upload limits, the clock, and a size check for insights batches.
 */
package jump.insights.utilities;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;

import jump.insights.models.api.InsightsEvent;

public class Utilities {

    /** Most rows read for one upload. */
    public static int MAX_RECORDS_NUMBER = 100;

    /** Largest upload body, in bytes of JSON. */
    public static int MAX_BATCH_BYTES = 1024 * 1024;

    private static final Gson gson = new Gson();

    /** Milliseconds since the epoch. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * True when the batch, as the JSON body it is sent as, fits in MAX_BATCH_BYTES.
     */
    public static boolean isValidInsightsSize(List<InsightsEvent> events) {
        // Serializes the whole batch in order to measure it. The length counts UTF-8 bytes, so é
        // counts as two. A batch of 1,048,576 bytes passes, and one more byte fails.
        return gson.toJson(events).getBytes(StandardCharsets.UTF_8).length <= MAX_BATCH_BYTES;
    }
}
