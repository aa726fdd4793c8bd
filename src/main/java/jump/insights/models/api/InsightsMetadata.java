/*
 * Metadata attached to each event: app key, device and user info, SDK info, event type code,
 * creation time and optional application metadata. Every constructor stamps dateTime with the
 * current time and converts the event specification to its event type code. The first two
 * constructors build a fresh JKInfo and take device info before user info. The last two take the
 * caller's JKInfo and put the event type before user and device info.
 */
package jump.insights.models.api;

import jump.insights.models.contextinformation.JKApplicationMetadata;
import jump.insights.models.contextinformation.JKDeviceInfo;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKEventType;
import jump.insights.utilities.Utilities;
import com.google.gson.annotations.SerializedName;

public class InsightsMetadata {

    public JKDeviceInfo deviceInfo;

    /**
     * Set at construction, so it records when the event was tracked, not when it was sent.
     */
    public long dateTime;
    public JKInfo jdk;
    public JKUserInfo userInfo;

    /**
     * Holds the type code derived from the event specification, not the specification itself.
     */
    public Integer eventType;

    /**
     * Serialized under the JSON key JUMP-APP-KEY instead of the field name.
     */
    @SerializedName("JUMP-APP-KEY")
    public String jumpAppKey;

    public JKApplicationMetadata applicationMetadata;

    public InsightsMetadata(String jumpAppKey, JKDeviceInfo deviceInfo, JKUserInfo userInfo, JKEventSpecification eventType) {

        this.jumpAppKey = jumpAppKey;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;

        this.dateTime = Utilities.getCurrentTime();
        this.eventType = JKEventType.fromEvent(eventType).getCode();
        this.jdk = new JKInfo();
    }

    public InsightsMetadata(String jumpAppKey, JKDeviceInfo deviceInfo, JKUserInfo userInfo, JKEventSpecification eventType, JKApplicationMetadata appMetadata) {

        this.jumpAppKey = jumpAppKey;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;

        this.dateTime = Utilities.getCurrentTime();
        this.eventType = JKEventType.fromEvent(eventType).getCode();
        this.jdk = new JKInfo();

        this.applicationMetadata = appMetadata;
    }


    public InsightsMetadata(String jumpAppKey, JKEventSpecification eventType,
                            JKUserInfo userInfo, JKDeviceInfo deviceInfo, JKInfo jkInfo) {
        this.jumpAppKey = jumpAppKey;

        this.dateTime = Utilities.getCurrentTime();
        this.eventType = JKEventType.fromEvent(eventType).getCode();

        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        this.jdk = jkInfo;
    }

    public InsightsMetadata(String jumpAppKey, JKEventSpecification eventType,
                            JKUserInfo userInfo, JKDeviceInfo deviceInfo, JKInfo jkInfo, JKApplicationMetadata appMetadata) {
        this.jumpAppKey = jumpAppKey;

        this.dateTime = Utilities.getCurrentTime();
        this.eventType = JKEventType.fromEvent(eventType).getCode();

        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        this.jdk = jkInfo;

        this.applicationMetadata = appMetadata;
    }
}
