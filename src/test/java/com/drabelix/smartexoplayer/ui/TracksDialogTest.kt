/*
 * Opens the track selection dialog from the standard controls' subtitles button and checks its
 * audio list and the listener callbacks around its lifetime. It also checks that closing the
 * dialog writes the picked track into the selector's preferences. The selector is a stub that
 * reports English audio as playing, plus French audio and French subtitles. The stub keeps
 * whatever preferences are assigned, so the final pick is read back from it.
 */
package com.drabelix.smartexoplayer.ui

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.TrackPreferencesListener
import com.drabelix.smartexoplayer.tracks.TrackSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TracksDialogTest {
    /**
     * TrackInfo takes type, name, format and selected; only the language is set on the format.
     */
    private fun track(type: String, name: String, lang: String, selected: Boolean) =
        TrackInfo(type, name, Format.Builder().setLanguage(lang).build(), selected)

    private val english = track("audio", "English", "en", true)
    private val french = track("audio", "French", "fr", false)
    private val subtitles = track("subtitles", "French", "fr", false)

    private val selector = object : TrackSelector {
        override fun getTrackInfos(player: Player) = listOf(english, french, subtitles)
        // Starts at DEFAULT and is overwritten by the dialog. Listener registration is ignored.
        override var trackPreferences = TrackPreferences.DEFAULT
        override fun addListener(listener: TrackPreferencesListener) {}
        override fun removeListener(listener: TrackPreferencesListener) {}
    }

    @Test
    fun dialogListsTracksAndWritesThePickOnClose() {
        val controls = SmartPlaybackControlsFactory(RuntimeEnvironment.getApplication()).build()
        // The dialog reads its rows from this selector's getTrackInfos.
        controls.trackSelector = selector
        controls.player = FakePlayer().player
        val events = mutableListOf<String>()
        controls.listener = object : StandardControlsListener {
            override fun onPlayerControlCreateTracksDialog(dialog: TrackSelectionDialog) { events += "create" }
            override fun onPlayerControlDismissTracksDialog(dialog: TrackSelectionDialog) { events += "dismiss" }
        }

        controls.findViewById<View>(R.id.playerSubtitlesButton).performClick()
        // Robolectric's ShadowDialog keeps the latest shown dialog, which is how the test reaches
        // it. The create callback has already run by this point.
        val dialog = ShadowDialog.getLatestDialog() as TrackSelectionDialog
        assertTrue(dialog.isShowing)
        assertEquals(listOf("create"), events)

        val view = dialog.trackSelectionView
        assertEquals("Audio", view.findViewById<TextView>(R.id.tracksAudioTitle).text.toString())
        val exactly = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY)
        // The RecyclerView creates row views only during layout. The view is therefore measured
        // 1600 wide and at most 1600 high, then laid out before its rows are read.
        view.measure(exactly, View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val audioRows = view.findViewById<RecyclerView>(R.id.tracksAudioList).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        val labels = audioRows.map { it.findViewById<TextView>(R.id.label).text.toString() }
        assertTrue(labels.containsAll(listOf("English", "French")))
        // one row is checked: the requested preference (DEFAULT) or else the playing track
        assertEquals(1, audioRows.count { it.findViewById<ImageView>(R.id.checkbox).visibility == View.VISIBLE })

        audioRows[labels.indexOf("French")].performClick()
        view.findViewById<View>(R.id.closeButton).performClick()
        // Messages from the dismissal run only once the main looper is idled, so the check waits
        // for that.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("create", "dismiss"), events)
        // The stored audio preference equals one built from the French track info.
        assertEquals(TrackPreference.forTrackInfo(french), selector.trackPreferences.audio)
    }
}
