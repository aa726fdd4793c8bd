/*
 * The serialized names match toString output, so JSON and printed text agree. REGISTERED maps to
 * "registered user", with a space, and MVPD maps to "mvpd".
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

public enum JKUserType {

    @SerializedName("registered user") REGISTERED,
    @SerializedName("anonymous") ANONYMOUS,
    @SerializedName("mvpd") MVPD;

    @Override
    public String toString() {

        switch (this) {

            case REGISTERED:
                return "registered user";
            case MVPD:
                return "mvpd";
            // Reached only by ANONYMOUS, the one constant not matched above.
            default:
                return "anonymous";
        }
    }
}
