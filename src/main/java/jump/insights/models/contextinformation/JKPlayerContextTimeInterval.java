/*
 * Player event context whose contextData is a private holder with one long interval value. It is
 * built through the six-argument parent constructor, which leaves subscriptionPackageId null.
 */
package jump.insights.models.contextinformation;

public class JKPlayerContextTimeInterval extends JKPlayerEventContext {
    public JKPlayerContextTimeInterval(Type type,
                                       JKContextContent content,
                                       long currentPlaybackTime,
                                       long totalTime,
                                       String contentId,
                                       String playbackSession,
                                       long interval) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(interval));
    }

    private class ContextData {
        private long interval;

        public ContextData(long interval) {
            this.interval = interval;
        }
    }
}
