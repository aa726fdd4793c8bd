/*
 * Player event context whose contextData is a private holder with one int timeshift value. The
 * six-argument parent constructor it calls leaves subscriptionPackageId null.
 */
package jump.insights.models.contextinformation;

public class JKPlayerContextTimeshift extends JKPlayerEventContext {
    public JKPlayerContextTimeshift(Type type,
                                    JKContextContent content,
                                    long currentPlaybackTime,
                                    long totalTime,
                                    String contentId,
                                    String playbackSession,
                                    int timeshift) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(timeshift));
    }

    private class ContextData {
        private int timeshift;

        public ContextData(int timeshift) {
            this.timeshift = timeshift;
        }
    }
}
