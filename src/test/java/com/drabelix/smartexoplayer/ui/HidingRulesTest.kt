/*
 * Drives HidingHelper on a FrameLayout shown in an activity, advancing the main looper's fake
 * clock to check when the controls show, fade and stay forced. Each test starts one second after
 * attachment. User interactions restart a five-second countdown, lasting interactions are counted,
 * and HidingConditionsHelper turns player state into forced modes that interactions cannot undo.
 */
package com.drabelix.smartexoplayer.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// instrumented so that HidingHelper's System.currentTimeMillis follows the looper's fake clock
@Config(application = android.app.Application::class, instrumentedPackages = ["com.drabelix.smartexoplayer.ui"])
class HidingRulesTest {
    private lateinit var view: FrameLayout
    private lateinit var hiding: HidingHelper

    @Before
    fun setUp() {
        view = FrameLayout(RuntimeEnvironment.getApplication())
        // attached to a window, so that the fade animations run
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        // The helper is created after the view is already attached, so its attach hook is called
        // directly.
        hiding = HidingHelper(view)
        hiding.onAttachedToWindow()
        idle(1000)
    }

    /**
     * Runs every main-looper message that falls due within the given time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun fadesOutFiveSecondsAfterTheLastInteraction() {
        hiding.onUserInteraction()
        idle(1000)
        assertEquals(HidingMode.Shown, hiding.hidingMode)
        assertEquals(View.VISIBLE, view.visibility)
        // The second interaction comes 4 s after the first. A countdown that had not restarted
        // would hide the controls 1 s later, yet they are still shown 4.5 s after it and hidden by
        // 5.5 s.
        idle(3000)
        hiding.onUserInteraction()
        idle(4500)
        assertEquals(HidingMode.Shown, hiding.hidingMode)
        idle(1000)
        assertEquals(HidingMode.Hidden, hiding.hidingMode)
        // The mode switches at once, and the extra second lets the fade finish at alpha 0 and
        // GONE.
        idle(1000)
        assertEquals(0f, view.alpha)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun tapShowsAndALaterConfirmedTapHides() {
        hiding.onUserInteraction()
        idle(6000)
        assertEquals(HidingMode.Hidden, hiding.hidingMode)
        hiding.onTapOutside(false)
        idle(50)
        // the confirmation of the tap that showed the controls leaves them shown
        hiding.onTapOutside(true)
        assertEquals(HidingMode.Shown, hiding.hidingMode)
        idle(1000)
        // A second tap, a second after the first, now hides the shown controls once it is
        // confirmed.
        hiding.onTapOutside(false)
        hiding.onTapOutside(true)
        assertEquals(HidingMode.Hidden, hiding.hidingMode)
    }

    @Test
    fun lastingInteractionKeepsControlsUntilItEnds() {
        // Start and end calls nest, so two starts need two ends before the mode leaves
        // ShownForced. Ten seconds of idling show that no countdown runs meanwhile.
        hiding.onUserInteractionStarted()
        hiding.onUserInteractionStarted()
        idle(10000)
        assertEquals(HidingMode.ShownForced, hiding.hidingMode)
        hiding.onUserInteractionEnded()
        assertEquals(HidingMode.ShownForced, hiding.hidingMode)
        hiding.onUserInteractionEnded()
        assertEquals(HidingMode.Shown, hiding.hidingMode)
        // After the last end the normal countdown starts, so 5.1 s later the controls are hidden.
        idle(5100)
        assertEquals(HidingMode.Hidden, hiding.hidingMode)
    }

    @Test
    fun adsForceHiddenPauseForcesShownInteractionsCannotOverride() {
        val fake = FakePlayer()
        val conditions = HidingConditionsHelper(hiding)
        // Assigning the player registers the helper with it, which is how notifyStateChanged below
        // reaches it.
        conditions.player = fake.player

        fake.isPlayingAd = true
        fake.notifyStateChanged()
        assertEquals(HidingMode.HiddenForced, hiding.hidingMode)
        hiding.onUserInteraction()
        hiding.onTapOutside(false)
        assertEquals(HidingMode.HiddenForced, hiding.hidingMode)

        fake.isPlayingAd = false
        fake.playWhenReady = false
        fake.notifyStateChanged()
        // Paused playback (playWhenReady false) forces the controls shown, and 10 s pass without
        // them hiding.
        assertEquals(HidingMode.ShownForced, hiding.hidingMode)
        idle(10000)
        assertEquals(HidingMode.ShownForced, hiding.hidingMode)

        hiding.onUserInteraction()
        fake.playWhenReady = true
        fake.notifyStateChanged()
        assertEquals(HidingMode.Shown, hiding.hidingMode)

        // With hideControlsInAds off, an ad no longer forces hiding, and the mode stays Shown.
        conditions.hideControlsInAds = false
        fake.isPlayingAd = true
        fake.notifyStateChanged()
        assertEquals(HidingMode.Shown, hiding.hidingMode)
    }
}
