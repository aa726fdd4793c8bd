/*
 * Gson names and toString give the same lowercase strings, so serialized and printed forms match;
 * for example, FEMALE becomes "female" in both.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

public enum JKUserSex {

    @SerializedName("male") MALE,
    @SerializedName("female") FEMALE,
    @SerializedName("undefined") UNDEFINED;

    @Override
    public String toString() {

        // Any constant other than MALE and FEMALE falls through to "undefined".
        if (this == MALE) {
            return "male";
        } else if (this == FEMALE) {
            return "female";
        } else {
            return "undefined";
        }
    }
}
