/*
 * Lists the two push notification service kinds a context can name.
 */
package jump.insights.models.contextinformation;

public enum JKPushNotificationServiceType {
    NATIVE,
    AIRSHIP
}
