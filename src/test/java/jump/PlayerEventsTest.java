/*
 * Drives the kit's player and lifecycle tracking through JumpAnalytics and checks the rows stored
 * in INS_EVENT. Each test starts the kit with app id app-1 and optional content, hands over
 * SimpleExoPlayer instances or a Robolectric activity, then filters stored rows by event code.
 * Setting a player installs a tracker in the extension, and a new player or null ends it with an
 * exit event. The tracker's listener is pulled out reflectively so player states can be fed in
 * without playing media.
 */
package jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.drabelix.tvbridge.jump.JumpAnalytics;
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKPlayerEventType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerEventsTest {

    private final JumpAnalytics analytics = new JumpAnalytics();

    @Before
    public void reset() throws Exception {
        JumpTestSupport.resetKit();
    }

    private void start(String contentInfo) {
        AnalyticsPlaybackInfo info = new AnalyticsPlaybackInfo();
        info.setId("app-1");
        // Null content text sets no content info.
        info.setContentInfo(contentInfo == null ? null : JsonParser.parseString(contentInfo).getAsJsonObject());
        analytics.setPlaybackInfo(info);
    }

    private static List<String> rowsOf(int code) {
        // Each row starts with its event code and a pipe, so the prefix picks one event type
        // without matching a longer code that begins with the same digits.
        return JumpTestSupport.rows(RuntimeEnvironment.getApplication()).stream().filter(r -> r.startsWith(code + "|")).toList();
    }

    @Test
    public void trackerStoresStartPauseIntervalTimeshiftAndExitWithTheirContext() throws Exception {
        start("{\"contentId\":\"c1\",\"contentTitle\":\"Title\"}");
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        analytics.setVideoPlayer(player);
        Object tracker = JumpTestSupport.get(jump.exoplayerextension.JumpKit.insights.class, null, "exoPlayerTracker");
        // The tracker's private listener takes states directly, with no media loaded.
        Player.EventListener listener = (Player.EventListener) JumpTestSupport.get(tracker.getClass(), tracker, "playerEventListener");

        // playWhenReady in READY is stored as playback start.
        listener.onPlayerStateChanged(true, Player.STATE_READY);
        // Real time passes while playing, enough for the interval of 1 expected below.
        Thread.sleep(1100);
        jump.exoplayerextension.JumpKit.insights.trackTimeshiftEvent(42);
        // Dropping playWhenReady in READY is stored as the pause.
        listener.onPlayerStateChanged(false, Player.STATE_READY);
        // Removing the player ends the tracker, storing the exit.
        analytics.setVideoPlayer(null);
        player.release();

        assertEquals(1, rowsOf(JKPlayerEventType.PLAYBACK_STARTED.getCode()).size());
        assertTrue(rowsOf(JKPlayerEventType.PLAYBACK_STARTED.getCode()).get(0).contains("\"contentId\":\"c1\",\"contentTitle\":\"Title\""));
        // The timeshift value 42 is stored in contextData.
        assertTrue(rowsOf(JKPlayerEventType.PLAYBACK_TIMESHIFT.getCode()).get(0).contains("\"contextData\":{\"timeshift\":42}"));
        // Two interval rows are expected, the first with interval 1 after the 1.1 s of play.
        assertEquals(2, rowsOf(JKPlayerEventType.PLAYBACK_INTERVAL.getCode()).size());
        assertTrue(rowsOf(JKPlayerEventType.PLAYBACK_INTERVAL.getCode()).get(0).contains("\"contextData\":{\"interval\":1}"));
        assertEquals(1, rowsOf(JKPlayerEventType.PLAYBACK_PAUSED.getCode()).size());
        assertEquals(1, rowsOf(JKPlayerEventType.PLAYER_EXIT.getCode()).size());
    }

    @Test
    public void aNewPlayerEndsTheEarlierTrackerAndSmilTrackingDataSetsTheContent() {
        start("{\"contentId\":\"c1\"}");
        SimpleExoPlayer first = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        SimpleExoPlayer second = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        analytics.setVideoPlayer(first);
        // The trackingData param in this SMIL text sets the content id for what follows, so the
        // second tracker's exit carries p2.
        jump.insights.core.JumpInsightsPrivate.getInstance().setComcastSmilInfo("<param name=\"trackingData\" value=\"pgid=p2\"/>");
        // A second player ends the first tracker, which stores the first exit row.
        analytics.setVideoPlayer(second);
        analytics.setVideoPlayer(null);
        first.release();
        second.release();

        List<String> exits = rowsOf(JKPlayerEventType.PLAYER_EXIT.getCode());
        assertEquals(2, exits.size());
        assertTrue(exits.get(1), exits.get(1).contains("\"contentId\":\"p2\""));
    }

    @Test
    public void foregroundAndBackgroundAreStored() throws Exception {
        // Robolectric installs no manifest provider at start: the manifest's lifecycle-process provider is set up here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The activity is already resumed before the kit starts.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        start(null);
        activity.pause().stop();
        // ProcessLifecycleOwner reports the stop after a short delay, so a second of looper time
        // lets BACKGROUND be stored.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        List<String> rows = JumpTestSupport.rows(RuntimeEnvironment.getApplication());
        assertTrue(rows.get(0).startsWith(JKApplicationEventType.STARTED.getCode() + "|"));
        // FOREGROUND is stored after STARTED, with category 1 and a date-time context, even though
        // the activity resumed before the kit started.
        assertTrue(rows.get(1).startsWith(JKApplicationEventType.FOREGROUND.getCode() + "|1|{\"dateTime\":"));
        assertTrue(rows.get(2).startsWith(JKApplicationEventType.BACKGROUND.getCode() + "|"));
        activity.destroy();
    }

    @Test
    public void chromecastHandoffIsStoredWithThisDevicesInfo() {
        start(null);
        JKContextContent content = new JKContextContent("c1", "T", null, null, null, null, null, null, null, null);
        // The context carries the content, two numbers, the content id and playback session s1;
        // the stored row adds this device's info.
        jump.JumpKit.insights.trackContentToChromecast(new JKPlayerEventContext(JKPlayerEventContext.Type.EXOPLAYER, content, 5, 60, "c1", "s1"));

        List<String> rows = rowsOf(JKPlayerEventType.CONTENT_TO_CHROMECAST.getCode());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("\"deviceInfo\":{\"devicePlatform\":\"Android\""));
        assertTrue(rows.get(0), rows.get(0).contains("\"playbackSession\":\"s1\""));
    }
}
