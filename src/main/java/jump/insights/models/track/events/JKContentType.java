/*
 * Content kinds, written to JSON by lower-case name (EPISODE as episode) and numbered 0 to 3 in
 * mapper.
 */
package jump.insights.models.track.events;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKContentType {
    @SerializedName("movie") MOVIE,
    @SerializedName("episode") EPISODE,
    @SerializedName("live") LIVE,
    @SerializedName("clip") CLIP;

    /**
     * Numeric codes, public because JumpAnalytics reads it by reflection to parse numbers.
     */
    public static Map<JKContentType, Integer> mapper = new HashMap<>();
    static {
        // Enum constants are created before static initializers run, so they already exist when
        // this block fills the map.
        mapper.put(MOVIE, 0);
        mapper.put(EPISODE, 1);
        mapper.put(LIVE, 2);
        mapper.put(CLIP, 3);
    }
}
