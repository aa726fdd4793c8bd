/*
 * Turns ExoPlayer state callbacks into insights events for one player and one random playback
 * session id. start attaches an inner listener, whose state changes send playback-started, paused,
 * ended and error events. A benchmark accumulates playback time, and it is sent as a
 * playback-interval event before each pause, buffering, end, error, timeshift and exit. Every
 * event context reads the player's position and duration in whole seconds plus the current
 * content, so content must be set before any event is built. stop sends the last interval and an
 * exit event, then detaches the listener.
 */
package jump.exoplayerextension.services.insights;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.UUID;

import jump.JumpKit;
import jump.exoplayerextension.services.insights.benchmark.IntervalBenchmark;
import jump.exoplayerextension.services.insights.benchmark.PlaybackIntervalBenchmark;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextRecommendationEffectiveness;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerContextTimeshift;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

public class ExoPlayerTracker {

    private IntervalBenchmark startBenchmark;
    private PlaybackIntervalBenchmark playbackBenchmark;
    private SimpleExoPlayer player;
    private PlayerEventListener playerEventListener;
    private JKContextContent contextContent;
    /**
     * One random id per tracker is shared by all its events, so each new tracker from JumpKit
     * starts a new session.
     */
    private String playbackSession = UUID.randomUUID().toString();
    /**
     * Latches after the first ready-and-playing state, so the started event is sent at most once
     * per tracker.
     */
    private boolean playbackStarted = false;
    /**
     * Arms the pause check on a ready state and is cleared when a pause is reported.
     */
    private boolean pauseEnabled = false;
    /**
     * Keeps a repeated ended callback from sending a second ended event; a ready, buffering or
     * idle state resets it.
     */
    private boolean lastEventWasEnded = false;
    private JKRecommendationEffectivenessEventType recommendationType;

    public ExoPlayerTracker(SimpleExoPlayer exoPlayer) {
        player = exoPlayer;
        playbackBenchmark = new PlaybackIntervalBenchmark();
    }

    /**
     * Milliseconds are divided as whole numbers, so 90500 ms becomes 90 s. This throws
     * NullPointerException when no content is set, because it reads contextContent.getId().
     */
    private JKPlayerEventContext playerContext() {
        return new JKPlayerEventContext(
                JKPlayerEventContext.Type.EXOPLAYER,
                contextContent,
                player.getCurrentPosition() / C.MILLIS_PER_SECOND,
                player.getDuration() / C.MILLIS_PER_SECOND,
                contextContent.getId(),
                playbackSession
        );
    }

    /**
     * Copies the base context and adds the benchmark's accumulated duration.
     */
    private JKPlayerContextTimeInterval playerContextTimeInterval() {
        JKPlayerEventContext event = playerContext();

        return new JKPlayerContextTimeInterval(
                event.getPlayerType(),
                contextContent,
                event.getCurrentPlaybackTime(),
                event.getTotalTime(),
                event.getContentId(),
                event.getPlaybackSession(),
                playbackBenchmark.duration()
        );
    }

    /**
     * Copies the base context and adds the requested seek target, in seconds.
     */
    private JKPlayerContextTimeshift playerContextTimeshift(int seekToInSeconds) {
        JKPlayerEventContext event = playerContext();

        return new JKPlayerContextTimeshift(
                event.getPlayerType(),
                contextContent,
                event.getCurrentPlaybackTime(),
                event.getTotalTime(),
                event.getContentId(),
                event.getPlaybackSession(),
                seekToInSeconds
        );
    }

    /**
     * The context is built before the zero check, so a missing content throws even when no
     * interval would be sent.
     */
    private void sendPlaybackIntervalIfNeeded() {
        if (playbackBenchmark != null) {
            JKPlayerContextTimeInterval context = playerContextTimeInterval();
            if (playbackBenchmark.duration() == 0) {
                return;
            }
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_INTERVAL, context));
        }
    }

    /**
     * If a recommendation type is set, a second event of that type follows, carrying the content
     * id and this tracker's session id.
     */
    private void sendPlaybackStarted() {
        JKPlayerEventContext context = playerContext();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_STARTED, context));

        if (recommendationType != null) {
            JKContextRecommendationEffectiveness contextRecommendationEffectiveness = new JKContextRecommendationEffectiveness(
                contextContent.getId(),
                playerContext().getPlaybackSession()
            );
            JumpKit.insights.track(JKEvent.newInstance(recommendationType, contextRecommendationEffectiveness));
        }

    }

    public void sendContentToChromecast() {
        JKPlayerEventContext context = playerContext();
        // Goes through the dedicated Chromecast call rather than track.
        JumpKit.insights.trackContentToChromecast(context);
    }

    public void setContextContent(JKContextContent contextContent) {
        this.contextContent = contextContent;
    }

    public void setRecommendationEffectivenessEventType(JKRecommendationEffectivenessEventType eventType) {
        this.recommendationType = eventType;
    }

    /**
     * Nothing is tracked before this call, because all state-driven events come from this
     * listener.
     */
    public void start() {
        playerEventListener = new PlayerEventListener();
        player.addListener(playerEventListener);
    }

    /**
     * The interval is sent before the exit event, and the listener is removed last, so no state
     * callback follows the exit event.
     */
    public void stop() {
        sendPlaybackIntervalIfNeeded();

        JKPlayerEventContext context = playerContext();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYER_EXIT, context));

        player.removeListener(playerEventListener);
    }

    /**
     * The timeshift context is built first, but the interval event is tracked ahead of it; both
     * read the same player position.
     */
    public void trackTimeshiftEvent(int seekToInSeconds) {
        JKPlayerContextTimeshift context = playerContextTimeshift(seekToInSeconds);
        JKEvent event = JKEvent.newInstance(JKPlayerEventType.PLAYBACK_TIMESHIFT, context);
        sendPlaybackIntervalIfNeeded();
        JumpKit.insights.track(event);
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) { }

        @Override
        public void onPositionDiscontinuity(int reason) {
            ExoPlaybackException error = player.getPlayerError();

        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /**
         * The interval is sent before the error, the same order used for pause and end.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            sendPlaybackIntervalIfNeeded();

            JKPlayerEventContext context = playerContext();

            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ERROR, context));
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Playback counts as started only when the player is ready and meant to play. This
            // check runs before the switch, so the started event comes before any other event from
            // the same callback.
            if (!playbackStarted && playbackState == Player.STATE_READY && playWhenReady) {
                sendPlaybackStarted();
                playbackStarted = true;
            }

            switch (playbackState) {
                case Player.STATE_READY:
                    lastEventWasEnded = false;
                    // The first ready state only arms the check. A later ready state with
                    // playWhenReady false reports a pause and disarms, so the ready-and-playing
                    // state that follows re-arms. For example, ready/true, ready/false,
                    // ready/true, ready/false sends two pauses.
                    if (!pauseEnabled) {
                        pauseEnabled = true;
                    } else {
                        if (!playWhenReady) {
                            pauseEnabled = false;
                            sendPlaybackIntervalIfNeeded();

                            JKPlayerEventContext context = playerContext();
                            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_PAUSED, context));
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    // The interval is sent on every ended callback, while the ended event itself
                    // is sent only once until another state resets the flag.
                    sendPlaybackIntervalIfNeeded();

                    if (!lastEventWasEnded) {
                        lastEventWasEnded = true;
                        JKPlayerEventContext context = playerContext();
                        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ENDED, context));
                    }
                    break;

                case Player.STATE_BUFFERING:
                    lastEventWasEnded = false;
                    // Buffering closes the current interval without sending any other event.
                    sendPlaybackIntervalIfNeeded();
                    break;

                case Player.STATE_IDLE:
                    lastEventWasEnded = false;
                    break;
            }

            // Runs after the switch, so any interval sent above is read before the benchmark
            // learns the new state. It is told whether play is wanted and whether the player is
            // ready.
            playbackBenchmark.update(
                    playWhenReady,
                    playbackState == Player.STATE_READY
            );
        }
    }
}
