/*
 * Runs the player library as an app would. An activity hosts a SmartExoPlayerView whose
 * SmartPlaybackControls get a listener and a title. The player is prepared with an HLS master
 * playlist, a side-loaded subtitle and an ad bundle with a pre-roll and a mid-roll at 2 s.
 * Listener callbacks and changes in what the view shows are printed with the playback position.
 * After the pre-roll, the subtitles button opens the tracks dialog, its audio and subtitle rows
 * are printed, French is picked and the dialog is closed, and playback runs to its end.
 */
package com.drabelix.smartexoplayer

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBreak
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBundle
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdSource
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView
import com.drabelix.smartexoplayer.ui.SmartPlaybackControls
import com.drabelix.smartexoplayer.ui.StandardControlsListener
import com.drabelix.smartexoplayer.ui.TrackSelectionDialog
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The player library as a caller uses it, against the media stand-in (not run by `mvn test`):
 *   mvn -B -o test -Dtest=PlayerViewExample
 * A SmartExoPlayerView with its controls plays HLS (English/French audio) with a side-loaded subtitle
 * and a manual ad bundle (pre-roll and a mid-roll), the tracks dialog is opened and a subtitle picked;
 * prints what the view shows and what its listeners hear.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class PlayerViewExample {
    @Test
    fun run() {
        val playback = Playback(PlayerConfigurationModel.Builder().build())
        val player = playback.player
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SmartExoPlayerView(activity).also { activity.setContentView(it) }
        val controls = view.controls as SmartPlaybackControls

        // Each line starts with the player position in seconds to one decimal, so listener and
        // view lines interleave in playback order.
        fun heard(what: String) = println("%5.1fs listener: %s".format(player.currentPosition / 1000.0, what))
        // All listeners are added before prepare, so the preparing callback is heard too.
        player.addPreparingListener(object : PreparingListener {
            override fun onPreparing(source: PlayerSourceModel?) = heard("preparing ${source?.uri} with ${source?.subtitles?.size} side-loaded subtitle(s)")
        })
        player.addAdsListener(object : AdsListener {
            override fun onAdBreakStarted(adGroupIndex: Int) = heard("ad break $adGroupIndex started")
            override fun onAdStarted(adGroupIndex: Int, adIndex: Int) = heard("ad $adGroupIndex/$adIndex started")
            override fun onAdEnded(adGroupIndex: Int, adIndex: Int) = heard("ad $adGroupIndex/$adIndex ended")
            override fun onAdBreakEnded(adGroupIndex: Int) = heard("ad break $adGroupIndex ended")
        })
        player.addAnalyticsListener(object : SmartAnalyticsListener {
            override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) =
                heard("analytics: state ${listOf("", "IDLE", "BUFFERING", "READY", "ENDED")[state]} (timeline windows ${eventTime.timeline.windowCount})")
            override fun onTrackPreferencesChanged(eventTime: EventTime, trackPreferences: TrackPreferences) =
                heard("analytics: track preferences audio=${trackPreferences.audio} subtitles=${trackPreferences.subtitles}")
        })
        controls.listener = object : StandardControlsListener {
            override fun onPlayerControlCreateTracksDialog(dialog: TrackSelectionDialog) = heard("controls: tracks dialog created")
            override fun onPlayerControlDismissTracksDialog(dialog: TrackSelectionDialog) = heard("controls: tracks dialog dismissed")
        }
        view.player = player
        controls.title = "Example movie"

        player.prepare(PlayerSourceModel.Builder().setUri(playback.url("hls/master.m3u8")).apply {
            // This subtitle is labelled French but served from the English VTT file, so picking
            // "French" later selects this side-loaded track over the stream's own English
            // subtitles.
            addSubtitles("fr", "Français", "text/vtt", playback.url("hls/subs_en.vtt"))
            adBundle = AdBundle(
                preRolls = AdBreak(sources = listOf(AdSource(playback.url("hls/v1.ts")))),
                midRolls = listOf(AdBreak(timestampMs = 2_000, sources = listOf(AdSource(playback.url("hls/en0.ts")))))
            )
        }.build())
        player.playWhenReady = true

        // shown holds the last printed view line, so printView prints only changes although it is
        // called on every loop pass.
        var shown = ""
        fun text(id: Int) = controls.findViewById<TextView>(id).text
        fun printView() {
            val now = "title '${text(R.id.playerTitle)}', times ${text(R.id.playerLeftTime)} / ${text(R.id.playerRightTime)}, " +
                "controls ${if (controls.visibility == View.VISIBLE) "shown" else "hidden"}, ad ${player.isPlayingAd}, " +
                "spinner ${view.findViewById<View>(R.id.playerProgress).visibility == View.VISIBLE}, subtitles ${player.currentCues.map { it.text.toString() }}"
            if (now != shown) println("%5.1fs view: %s".format(player.currentPosition / 1000.0, now).also { shown = now })
        }
        // Runs until the pre-roll is over and content in READY has played past 300 ms, so the
        // dialog opens on content. A timeout falls through to the dialog step.
        playback.runUntil { printView(); !player.isPlayingAd && player.playbackState == Player.STATE_READY && player.currentPosition > 300 }

        controls.findViewById<View>(R.id.playerSubtitlesButton).performClick()
        // Clicking the subtitles button shows the tracks dialog, and Robolectric's latest dialog
        // is that one.
        val dialog = ShadowDialog.getLatestDialog() as TrackSelectionDialog
        val tracksView = dialog.trackSelectionView
        // The dialog's view is measured and laid out by hand, 1600 px wide and at most 1600 high,
        // so its RecyclerViews create the row children that rows() reads.
        tracksView.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
        tracksView.layout(0, 0, tracksView.measuredWidth, tracksView.measuredHeight)
        // Only rows that exist as children after layout are read, so rows that were never laid out
        // are not listed.
        fun rows(list: Int) = tracksView.findViewById<RecyclerView>(list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        fun label(row: View) = row.findViewById<TextView>(R.id.label).text.toString()
        // A row is marked [x] when its checkbox is visible, which is how the selected track shows.
        fun describe(row: View) = label(row) + if (row.findViewById<ImageView>(R.id.checkbox).visibility == View.VISIBLE) " [x]" else ""
        println("dialog: ${tracksView.findViewById<TextView>(R.id.tracksAudioTitle).text} ${rows(R.id.tracksAudioList).map(::describe)}")
        println("dialog: ${tracksView.findViewById<TextView>(R.id.tracksSubtitlesTitle).text} ${rows(R.id.tracksSubtitlesList).map(::describe)}")
        val pick = rows(R.id.tracksSubtitlesList).first { label(it) == "French" } // the side-loaded one (the stream has English subtitles)
        println("dialog: picking ${label(pick)}")
        pick.performClick()
        tracksView.findViewById<View>(R.id.closeButton).performClick()

        // Playback then runs for up to 15 s until ENDED, printing each view change, including the
        // subtitle cues after the pick.
        playback.runUntil(15_000) { printView(); player.playbackState == Player.STATE_ENDED }
        printView()
        playback.close()
    }
}
