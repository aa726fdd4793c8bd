/*
 * Builds and configures SmartPlaybackControls and makes the helper objects that tie each control
 * view to shared playback, track, audio and fullscreen helpers. build() hands the factory itself
 * to the controls, hides every optional button and installs default left and right time-text
 * extractors and a seconds-based fast-seek formatter. Each helper method returns a fresh helper
 * for the given view, and its nullable return type lets a subclass return null for a control. The
 * open properties are getters, so they are rebuilt on every read.
 */
package com.drabelix.smartexoplayer.ui

import android.content.Context
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.utils.AudioManagerHelper
import com.drabelix.smartexoplayer.utils.FullscreenHelper
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.TrackControlsHelper
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormatter

open class SmartPlaybackControlsFactory constructor(
    val context: Context,
    val layoutId: Int = R.layout.smart_playback_view) {

  /**
   * Computed on each access with no backing field, so every seekbarHelper call gets its own new
   * extractor.
   */
  open val positionExtractor: SeekbarPositionExtractor
    get() = SeekbarPositionExtractorSwitcherStatic.buildDefault()
  open val timeFormatter: DateTimeFormatter
    get() = ShownTimeExtractorSwitcherStatic.buildDefaultTimeFormatter()
  open val durationFormatter: PeriodFormatter
    get() = ShownTimeExtractorSwitcherStatic.buildDefaultPeriodFormatter()
  /**
   * Each read creates a new TimerHelper, so a caller that needs one shared timer must keep the
   * instance it read.
   */
  open val timerHelper: TimerHelper
    get() = TimerHelper()

  open fun build(): SmartPlaybackControls {
    val controls = SmartPlaybackControls(this)
    // All five optional buttons start hidden; a subclass can override build, call super and turn
    // any back on.
    controls.fastButtonsVisible = false
    controls.skipButtonsVisible = false
    controls.liveButtonVisible = false
    controls.fullscreenButtonVisible = false
    controls.castButtonVisible = false
    // Reading both formatter getters here and again on the next line gives the left and right
    // extractors separate formatter instances.
    controls.leftTextExtractor = ShownTimeExtractorSwitcherStatic.buildDefaultLeft(timeFormatter, durationFormatter)
    controls.rightTextExtractor = ShownTimeExtractorSwitcherStatic.buildDefaultRight(timeFormatter, durationFormatter)
    controls.fastAmountFormatter = SeekingFormatterSeconds(controls.context)
    return controls
  }

  open fun backButtonHelper(view: ImageView): BackButtonHelper? = BackButtonHelper(view)

  open fun fullscreenButtonHelper(fullscreenHelper: FullscreenHelper, view: ImageView): FullscreenButtonHelper? = FullscreenButtonHelper(fullscreenHelper, view)

  /**
   * The controls view is passed as both arguments, so it fills both roles of the gesture helper.
   */
  open fun gesturesHelper(view: SmartPlaybackControls): GestureHelper? = GestureHelper(view, view)

  open fun leftTimeHelper(seekControlsHelper: SeekControlsHelper, view: TextView): ShownTimeHelper? = ShownTimeHelper(seekControlsHelper, view)

  open fun liveIndicatorHelper(seekControlsHelper: SeekControlsHelper, view: TextView): LiveIndicatorHelper? = LiveIndicatorHelper(seekControlsHelper, view)

  /**
   * The trailing true marks the forward variant; the rewind methods pass false to the same
   * constructors.
   */
  open fun forwardButtonHelper(seekControlsHelper: SeekControlsHelper, view: ImageView): RewindForwardButtonHelper? = RewindForwardButtonHelper(seekControlsHelper, view, true)

  open fun forwardPositionHelper(seekControlsHelper: SeekControlsHelper, view: TextView): RewindForwardAmountHelper? = RewindForwardAmountHelper(seekControlsHelper, view, true)

  /**
   * true selects next and false selects previous in the shared SkipButtonHelper.
   */
  open fun nextButtonHelper(view: ImageView): SkipButtonHelper? = SkipButtonHelper(view, true)

  open fun playButtonHelper(seekControlsHelper: SeekControlsHelper, view: ImageView): PlayButtonHelper? = PlayButtonHelper(seekControlsHelper, view)

  open fun previousButtonHelper(view: ImageView): SkipButtonHelper? = SkipButtonHelper(view, false)

  open fun rewindButtonHelper(seekControlsHelper: SeekControlsHelper, view: ImageView): RewindForwardButtonHelper? = RewindForwardButtonHelper(seekControlsHelper, view, false)

  open fun rewindPositionHelper(seekControlsHelper: SeekControlsHelper, view: TextView): RewindForwardAmountHelper? = RewindForwardAmountHelper(seekControlsHelper, view, false)

  open fun rightTimeHelper(seekControlsHelper: SeekControlsHelper, view: TextView): ShownTimeHelper? = ShownTimeHelper(seekControlsHelper, view)

  open fun seekbarHelper(seekControlsHelper: SeekControlsHelper, view: SeekBar): SeekbarHelper? = SeekbarHelper(seekControlsHelper, view, positionExtractor)

  open fun subtitlesButtonHelper(trackControlsHelper: TrackControlsHelper, view: ImageView): TracksButtonHelper? = TracksButtonHelper(trackControlsHelper, view)

  open fun volumeButtonHelper(audioManagerHelper: AudioManagerHelper, view: ImageView): VolumeButtonHelper? = VolumeButtonHelper(audioManagerHelper, view)
}
