/*
 * Static entry point for player insights. It remembers the current content and recommendation
 * event type, and forwards them, with Chromecast and timeshift calls, to the single
 * ExoPlayerTracker bound to the current player. Values set before a player exists are kept and
 * handed to each new tracker in setVideoPlayer, so the setters work before or after it. Calls that
 * need a tracker do nothing until one exists.
 */
package jump.exoplayerextension;

import com.google.android.exoplayer2.SimpleExoPlayer;

import jump.exoplayerextension.services.insights.ExoPlayerTracker;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

public class JumpKit {

    public static class insights {

        /**
         * At most one tracker exists at a time; setVideoPlayer replaces it or clears it.
         */
        private static ExoPlayerTracker exoPlayerTracker;
        private static JKContextContent contextContent;
        private static JKRecommendationEffectivenessEventType recommendationEventType;

        public static void sendContentToChromecast() {
            if (exoPlayerTracker != null) {
                exoPlayerTracker.sendContentToChromecast();
            }
        }

        public static void setContentInfo(JKContextContent contextContent) {
            // Stored as well as forwarded, so a tracker created later also receives it.
            insights.contextContent = contextContent;
            if (exoPlayerTracker != null) {
                exoPlayerTracker.setContextContent(contextContent);
            }
        }

        public static void setRecommendationEffectivenesEventType(
                JKRecommendationEffectivenessEventType eventType) {
            recommendationEventType = eventType;
            if (exoPlayerTracker != null) {
                exoPlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);
            }
        }

        /**
         * A non-null player gets a new tracker, which is started, after the current one is
         * stopped. Null stops the current tracker, sending its exit event, and clears the content.
         * The recommendation type is kept in both cases.
         */
        public static void setVideoPlayer(SimpleExoPlayer player) {
            if (player != null) {
                if (exoPlayerTracker != null) {
                    // The old tracker is stopped first so its interval and exit events close its
                    // own session before the new session begins.
                    exoPlayerTracker.stop();
                }
                exoPlayerTracker = new ExoPlayerTracker(player);

                // Content and type are applied before start, because the listener that start adds
                // can send the playback-started event, which reads the content id and the type.
                if (contextContent != null) {
                    exoPlayerTracker.setContextContent(contextContent);
                }

                if (recommendationEventType != null) {
                    exoPlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);
                }

                exoPlayerTracker.start();
            } else {
                if (exoPlayerTracker != null) {
                    exoPlayerTracker.stop();
                    exoPlayerTracker = null;
                }
                contextContent = null;
            }
        }

        public static void trackTimeshiftEvent(int seekToInSeconds) {
            if (exoPlayerTracker != null) {
                exoPlayerTracker.trackTimeshiftEvent(seekToInSeconds);
            }
        }
    }
}
