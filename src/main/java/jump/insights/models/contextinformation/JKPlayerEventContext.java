/*
 * Base model for playback events: content, content id, session, position, total time and a
 * free-form contextData object that subclasses fill through setContextData. The player is kept
 * twice. The transient Type enum is skipped by Gson by default, and the Integer playerType code is
 * looked up from Type's mapping table. Every constructor derives the code from the enum.
 * currentPlaybackTime is serialized as "currentTime".
 */
package jump.insights.models.contextinformation;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class JKPlayerEventContext {

    public static class JKContextData {
        public JKContextData(long apiLag) {
        }

        public JKContextData(int timeshift) {
        }

        public JKContextData(String errorMessage) {
        }
    }

    public static enum Type {
        UNKNOWN,
        NATIVE,
        COMCAST,
        EXOPLAYER,
        BRIGHTCOVE,
        JWPLAYER;

        /**
         * Codes run from 0 to 5 in declaration order. The static block runs after the constants
         * exist, so the table is full before any outside call to getCode or fromCode.
         */
        private static Map<Type, Integer> mapper = new HashMap<Type, Integer>();
        static {
            mapper.put(Type.UNKNOWN, 0);
            mapper.put(Type.NATIVE,  1);
            mapper.put(Type.COMCAST, 2);
            mapper.put(Type.EXOPLAYER, 3);
            mapper.put(Type.BRIGHTCOVE, 4);
            mapper.put(Type.JWPLAYER, 5);
        }

        public Integer getCode() { return mapper.get(this); }
        /**
         * Linear scan over the table. fromCode(4) returns BRIGHTCOVE, and any code without an
         * entry, such as 9, falls back to UNKNOWN.
         */
        public static Type fromCode(int value) {
            for (Map.Entry<Type, Integer> typeCode : mapper.entrySet()) {
                // The int argument is boxed, so equals compares numeric values.
                if (typeCode.getValue().equals(value)) {
                    return typeCode.getKey();
                }
            }
            return UNKNOWN;
        }
    }

    public JKContextContent getContent() { return content; }
    public String getContentId() { return contentId; }
    public Object getContextData() { return contextData; }
    public long getCurrentPlaybackTime() { return currentPlaybackTime; }
    public String getPlaybackSession() { return playbackSession; }
    public Type getPlayerType() { return type; }
    public String getSubscriptionPackageId() { return subscriptionPackageId; }
    public long getTotalTime() { return totalTime; }

    public void setContent(JKContextContent content) { this.content = content; }
    public void setContextData(Object contextData) { this.contextData = contextData; }
    public void setPlaybackSession(String playbackSession) { this.playbackSession = playbackSession; }
    /**
     * Changes only the integer code and leaves the enum alone, so getPlayerType keeps returning
     * the type given at construction.
     */
    public void setPlayerType(Integer playerType) { this.playerType = playerType; }
    public void setSubscriptionPackageId(String subscriptionPackageId) { this.subscriptionPackageId = subscriptionPackageId; }

    /**
     * Other fields keep their defaults, null or 0. A null type throws NullPointerException at
     * getCode.
     */
    public JKPlayerEventContext(Type playerType) {
        this.type = playerType;
        this.playerType = this.type.getCode();
    }

    public JKPlayerEventContext(Type type,
                                JKContextContent content,
                                long currentPlaybackTime,
                                long totalTime,
                                String contentId,
                                String playbackSession,
                                String subscriptionPackageId)
    {
        this.type = type;
        this.playerType = type.getCode();
        this.currentPlaybackTime = currentPlaybackTime;
        this.totalTime = totalTime;
        this.contentId = contentId;
        this.playbackSession = playbackSession;
        this.content = content;
        this.subscriptionPackageId = subscriptionPackageId;
    }

    /**
     * Same as the seven-argument form, except that subscriptionPackageId is set to null; the four
     * subclasses shown all use this one.
     */
    public JKPlayerEventContext(Type type,
                                JKContextContent content,
                                long currentPlaybackTime,
                                long totalTime,
                                String contentId,
                                String playbackSession)
    {
        this.type = type;
        this.playerType = type.getCode();
        this.currentPlaybackTime = currentPlaybackTime;
        this.totalTime = totalTime;
        this.contentId = contentId;
        this.playbackSession = playbackSession;
        this.content = content;
        this.subscriptionPackageId = null;
    }

    // Private fields
    private JKContextContent content;
    private String contentId;
    /**
     * Subclasses store small private holder objects here; the getter returns them as plain Object.
     */
    private Object contextData;

    @SerializedName("currentTime")
    private long currentPlaybackTime;
    /**
     * Transient, so serialization carries only the numeric playerType code.
     */
    private transient Type type;

    private String playbackSession;
    private Integer playerType;
    private String subscriptionPackageId;
    private long totalTime;

}
