/*
 * A plain holder: both strings are set once by the constructor, and there are no getters or
 * setters.
 */
package jump.insights.models.contextinformation;

/**
 * Ties a recommendation's effect to the content played and its playback session.
 */
public class JKContextRecommendationEffectiveness {

    private String contentId;
    private String playbackSession;

    public JKContextRecommendationEffectiveness(String contentId, String playbackSession) {
        this.contentId = contentId;
        this.playbackSession = playbackSession;
    }
}
