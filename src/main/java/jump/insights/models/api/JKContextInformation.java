/*
 * Puts one context payload into a named slot (player, content, menu, push notification or
 * recommendation effectiveness), so the serialized key identifies what kind of payload it is.
 * InsightsEvent.setContextInformation fills exactly one slot per category and leaves the others
 * null; the setters can change slots afterward.
 */
package jump.insights.models.api;

import com.google.gson.annotations.Expose;

public class JKContextInformation {

    @Expose
    private Object playerInfo;

    @Expose
    private Object contentInfo;

    @Expose
    private Object menuInfo;

    @Expose
    private Object pushNotificationInfo;

    @Expose
    private Object recommendationEffectivenessInfo;

    /**
     * Argument order must match the slot order used by InsightsEvent.setContextInformation; CLICK
     * payloads land in the contentInfo slot.
     */
    public JKContextInformation(Object playerInfo,
                                Object contentInfo,
                                Object menuInfo,
                                Object pushNotificationInfo,
                                Object recommendationEffectivenessInfo) {
        this.playerInfo = playerInfo;
        this.contentInfo = contentInfo;
        this.menuInfo = menuInfo;
        this.pushNotificationInfo = pushNotificationInfo;
        this.recommendationEffectivenessInfo = recommendationEffectivenessInfo;
    }

    public Object getContentInfo() {
        return contentInfo;
    }

    public Object getMenuInfo() {
        return menuInfo;
    }

    public Object getPlayerInfo() {
        return playerInfo;
    }

    public Object getPushNotificationInfo() {
        return pushNotificationInfo;
    }

    public Object getRecommendationEffectivenessInfo() {
        return recommendationEffectivenessInfo;
    }

    public void setContentInfo(Object contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setPlayerInfo(Object playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setPushNotificationInfo(Object pushNotificationInfo) {
        this.pushNotificationInfo = pushNotificationInfo;
    }

    public void setRecommendationEffectivenessInfo(Object recommendationEffectivenessInfo) {
        this.recommendationEffectivenessInfo = recommendationEffectivenessInfo;
    }

    /**
     * Setter for menuInfo; its lowercase spelling differs from the other setters, so callers must
     * use this exact name.
     */
    public void setmenuInfo(Object menuInfo) {
        this.menuInfo = menuInfo;
    }
}
