/*
 * Player event context whose contextData is a private holder with a single bitrate value. It uses
 * the six-argument parent constructor, so subscriptionPackageId stays null.
 */
package jump.insights.models.contextinformation;

public class JKPlayerContextBitRate extends JKPlayerEventContext {
    public JKPlayerContextBitRate(Type type,
                                  JKContextContent content,
                                  long currentPlaybackTime,
                                  long totalTime,
                                  String contentId,
                                  String playbackSession,
                                  double bitrate) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(bitrate));
    }

    private class ContextData {
        private double bitrate;

        public ContextData(double bitrate) {
            this.bitrate = bitrate;
        }
    }
}
