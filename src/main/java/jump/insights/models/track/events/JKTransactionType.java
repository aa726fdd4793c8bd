/*
 * How content was obtained, written to JSON by lower-case name (SUBSCRIPTION as subscription) and
 * numbered 0 to 3 in mapper.
 */
package jump.insights.models.track.events;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum JKTransactionType {
    @SerializedName("free") FREE,
    @SerializedName("subscription") SUBSCRIPTION,
    @SerializedName("rental") RENTAL,
    @SerializedName("purchase") PURCHASE;

    /**
     * Numeric codes, public because JumpAnalytics reads it by reflection to parse numbers.
     */
    public static Map<JKTransactionType, Integer> mapper = new HashMap<>();
    static {
        // mapper is a public, mutable HashMap, so any write to it changes the codes that every
        // reader sees.
        mapper.put(FREE, 0);
        mapper.put(SUBSCRIPTION, 1);
        mapper.put(RENTAL, 2);
        mapper.put(PURCHASE, 3);
    }
}
