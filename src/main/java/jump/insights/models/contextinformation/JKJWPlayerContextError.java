/*
 * Player event context that carries an error message. The message is wrapped in a private
 * ErrorData object and stored as the parent's contextData, so it appears nested there. The
 * six-argument super constructor leaves subscriptionPackageId null.
 */
package jump.insights.models.contextinformation;

public class JKJWPlayerContextError extends JKPlayerEventContext {
    private class ErrorData {
        private String errorMessage;

        public ErrorData(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    public JKJWPlayerContextError(Type type,
                                  JKContextContent content,
                                  long currentPlaybackTime,
                                  long totalTime,
                                  String contentId,
                                  String playbackSession,
                                  String errorMessage) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ErrorData(errorMessage));
    }
}
