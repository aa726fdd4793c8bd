/*
 * Builds the standard controls with SmartPlaybackControlsFactory and attaches a FakePlayer holding
 * a 120 s VOD positioned at 65 s. Tests then drive keys, clicks, touches and timer ticks to check
 * seeking, play and pause, the time labels and the player view. After changing the fake, tests
 * call seekControlsHelper.onTimer before acting, so the controls work from the new state. Helper
 * attach hooks are called directly because the views are not attached to a window.
 */
package com.drabelix.smartexoplayer.ui

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.drabelix.smartexoplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlaybackControlsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fake = FakePlayer().vod(120_000).apply { positionMs = 65_000 }

    private fun controls() = SmartPlaybackControlsFactory(context).build().also { it.player = fake.player }

    /**
     * Sends only ACTION_DOWN, and returns whether the controls consumed the key.
     */
    private fun key(c: View, code: Int) = c.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))

    @Test
    fun dpadAndButtonsSeekTenSecondsOnSeekableVod() {
        val c = controls()
        // DPAD_RIGHT seeks 10 s ahead: 65,000 + 10,000 = 75,000. The fake moves to each seek
        // target, so it is set back to 65 s and ticked in before the rewind click, which gives
        // 55,000.
        assertTrue(key(c, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(listOf(75_000L), fake.seeks)
        fake.positionMs = 65_000
        c.seekControlsHelper.onTimer()
        c.findViewById<ImageView>(R.id.playerRewindButton).performClick()
        assertEquals(55_000L, fake.seeks.last())
    }

    @Test
    fun repeatedSeeksShowTheJumpedAmount() {
        val c = controls()
        val forward = c.findViewById<TextView>(R.id.playerForwardAmount)
        c.forwardAmountHelper!!.onAttachedToWindow()
        c.rewindAmountHelper!!.onAttachedToWindow()
        // Each press is followed by a tick, and the shown amount accumulates: two 10 s forward
        // seeks read "+20 s" while the rewind label stays gone.
        key(c, KeyEvent.KEYCODE_DPAD_RIGHT)
        c.seekControlsHelper.onTimer()
        key(c, KeyEvent.KEYCODE_DPAD_RIGHT)
        c.seekControlsHelper.onTimer()
        assertEquals(View.VISIBLE, forward.visibility)
        assertEquals("+20 s", forward.text.toString())
        assertEquals(View.GONE, c.findViewById<View>(R.id.playerRewindAmount).visibility)
        // READY ends the seek: the amount clears
        fake.playbackState = Player.STATE_READY
        fake.notifyStateChanged()
        c.seekControlsHelper.onTimer()
        assertEquals(View.GONE, forward.visibility)
    }

    @Test
    fun doubleTapOnTheRightHalfFastForwards() {
        val c = controls()
        // Measuring and laying out at 1000×600 gives the view its size, so x = 800 falls in the
        // right half.
        c.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        c.layout(0, 0, 1000, 600)
        // Arguments are downTime, eventTime, action, x, y and metaState. Both taps hit the same
        // point, and the second press comes 100 ms after the first release.
        fun touch(action: Int, t: Long) = c.onTouchEvent(MotionEvent.obtain(t, t, action, 800f, 300f, 0))
        touch(MotionEvent.ACTION_DOWN, 1000)
        touch(MotionEvent.ACTION_UP, 1050)
        touch(MotionEvent.ACTION_DOWN, 1150)
        touch(MotionEvent.ACTION_UP, 1200)
        // The double tap yields exactly one 10 s forward seek, from 65,000 to 75,000.
        assertEquals(listOf(75_000L), fake.seeks)
    }

    @Test
    fun playPauseKeyPausesUnlessTheListenerTakesIt() {
        val c = controls()
        var asked = 0
        // A listener that returns true takes the key, so the player stays playing. With no
        // listener, the controls pause the player themselves.
        c.listener = object : StandardControlsListener {
            override fun onPlayerControlClickPause(): Boolean { asked++; return true }
        }
        key(c, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertEquals(1, asked)
        assertTrue(fake.playWhenReady)
        c.listener = null
        key(c, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertFalse(fake.playWhenReady)
    }

    @Test
    fun timerTicksAtOneRateAfterPauseAndResume() {
        val timer = TimerHelper().apply { player = fake.player; onAttachedToWindow() }
        var ticks = 0
        timer.addListener(object : TimerHelper.Listener { override fun onTimer() { ticks++ } })
        // Toggling twice pauses and then resumes. A resume that started a second schedule beside
        // the first would double the count below.
        repeat(2) {
            fake.playWhenReady = !fake.playWhenReady
            fake.notifyStateChanged()
        }
        ticks = 0
        // Over 900 ms at one tick per 200 ms, ticks fall at 200, 400, 600 and 800, which makes 4.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertEquals(4, ticks) // every 200 ms while playing
    }

    @Test
    fun vodTimesShowPositionAndDuration() {
        val c = controls()
        c.leftTimeHelper!!.onAttachedToWindow()
        c.rightTimeHelper!!.onAttachedToWindow()
        // The labels follow the ticks: 66,000 ms formats as 0:01:06 and the 120,000 ms duration as
        // 0:02:00.
        c.seekControlsHelper.onTimer()
        fake.positionMs = 66_000
        c.seekControlsHelper.onTimer()
        assertEquals("0:01:06", c.findViewById<TextView>(R.id.playerLeftTime).text.toString())
        assertEquals("0:02:00", c.findViewById<TextView>(R.id.playerRightTime).text.toString())
    }

    @Test
    fun videoViewFollowsPlayerEvents() {
        val view = SmartExoPlayerView(context)
        view.player = fake.player
        assertSame(fake.player, (view.controls as SmartPlaybackControls).player)
        // The view registers a Player.Listener on the fake, and the test calls it directly instead
        // of going through notifyStateChanged.
        val listener = fake.listeners.filterIsInstance<Player.Listener>().first()

        listener.onPlayerStateChanged(true, Player.STATE_BUFFERING)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.playerProgress).visibility)
        listener.onPlayerStateChanged(true, Player.STATE_READY)
        assertEquals(View.GONE, view.findViewById<View>(R.id.playerProgress).visibility)

        listener.onRenderedFirstFrame()
        assertEquals(View.GONE, view.shutter.visibility)

        // 1920×1080 with pixel ratio 1 sets a 16:9 ratio, so a frame measured 1600 wide comes out
        // 1600 × 9 / 16 = 900 high.
        listener.onVideoSizeChanged(1920, 1080, 0, 1f)
        val frame = view.findViewById<AspectRatioFrameLayout>(R.id.playerFrame)
        val exactly = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY)
        frame.measure(exactly, exactly)
        assertEquals(900, frame.measuredHeight)

        view.subtitlesVisibility = false
        assertEquals(View.GONE, view.subtitleView.visibility)

        // Clearing the player removes every listener that the view and its controls registered.
        view.player = null
        assertTrue(fake.listeners.isEmpty())
    }
}
