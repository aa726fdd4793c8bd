/*
 * A player control panel built on FrameLayout. It inflates a layout, wraps each control view the
 * layout contains in a helper made by a factory, and passes shared state down to those helpers.
 * Setting player or listener copies the value into every helper in standardHelpers, and the player
 * also goes to the shared seek, track, fullscreen and hiding-conditions helpers. Attaching to a
 * window links the timer to the seek helper, and detaching removes that link. Touch, gesture and
 * key input first go to the listener, and the code acts on the player only when the listener
 * returns false.
 */
package com.drabelix.smartexoplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.mediarouter.app.MediaRouteButton

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.Log
import com.drabelix.androidcore.utils.TemplateTypefaceSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.style.DefaultTrackSelectionViewStyle
import com.drabelix.smartexoplayer.style.TrackSelectionStyle
import com.drabelix.smartexoplayer.tracks.ResourceTrackTypeTranslator
import com.drabelix.smartexoplayer.tracks.TrackSelector
import com.drabelix.smartexoplayer.tracks.TrackTypeTranslator
import com.drabelix.smartexoplayer.utils.DefaultAudioManagerHelper
import com.drabelix.smartexoplayer.utils.FullscreenHelper
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsProgramRange
import com.drabelix.smartexoplayer.utils.TrackControlsHelper

/**
 * Touch input reaches the GestureListener callbacks through gestureHelper, and key input goes
 * through dispatchKeyEvent. onPlay and onPause are open, so subclasses can change what play and
 * pause do.
 */
open class SmartPlaybackControls : FrameLayout, StandardControls, GestureListener {

	/**
	 * Created for each view from its context and used only by the volume button helper.
	 */
	val audioManagerHelper: DefaultAudioManagerHelper
	/**
	 * Supplied by the factory. It sits in standardHelpers and also drives seekControlsHelper, but
	 * only while the view is attached to a window.
	 */
	val timerHelper: TimerHelper
	val hidingHelper: HidingHelper
	/**
	 * One instance is passed to the rewind, forward, amount, play, time, live indicator and
	 * seekbar helpers, so they all share its position and timeline state.
	 */
	val seekControlsHelper: SeekControlsHelper
	val trackControlsHelper: TrackControlsHelper
	val fullscreenHelper: FullscreenHelper
	/**
	 * Kept out of standardHelpers, so it receives the player but no listener and no attach or
	 * detach calls.
	 */
	val hidingConditionsHelper: HidingConditionsHelper
	/**
	 * May be null if the factory returns none. onTouchEvent then falls back to the FrameLayout
	 * handling.
	 */
	val gestureHelper: GestureHelper?
	val backButtonHelper: BackButtonHelper?
	val volumeButtonHelper: VolumeButtonHelper?
	val subtitlesButtonHelper: TracksButtonHelper?
	val rewindButtonHelper: RewindForwardButtonHelper?
	val forwardButtonHelper: RewindForwardButtonHelper?
	val rewindAmountHelper: RewindForwardAmountHelper?
	val forwardAmountHelper: RewindForwardAmountHelper?
	val playButtonHelper: PlayButtonHelper?
	val previousButtonHelper: SkipButtonHelper?
	val nextButtonHelper: SkipButtonHelper?
	val leftTimeHelper: ShownTimeHelper?
	val rightTimeHelper: ShownTimeHelper?
	val liveIndicatorHelper: LiveIndicatorHelper?
	val seekbarHelper: SeekbarHelper?
	val fullscreenButtonHelper: FullscreenButtonHelper?

	// Not open: Kotlin 2 gives an error for an open property that is set in a constructor.
	val standardHelpers: List<StandardControlsHelper>

	/**
	 * Uses a default factory built from the context alone.
	 */
	constructor(context: Context) : this(SmartPlaybackControlsFactory(context))

	/**
	 * The order matters: the layout must be inflated before any findViewById call, and the shared
	 * helpers must exist before the view helpers that receive them are built.
	 */
	constructor(factory: SmartPlaybackControlsFactory) : super(factory.context) {
		LayoutInflater.from(context).inflate(factory.layoutId, this, true)

		// Apply templating
		findViewById<TextView>(R.id.playerTitle).typeface = TemplateTypefaceSpecification.Normal.getTypeface(context)
		// These lookups and the title lookup above use non-null access, so the layout must contain
		// all four ids. The later lookups treat the same ids as optional.
		findViewById<TextView>(R.id.playerLeftTime).typeface = TemplateTypefaceSpecification.Normal.getTypeface(context)
		findViewById<TextView>(R.id.playerRightTime).typeface = TemplateTypefaceSpecification.Normal.getTypeface(context)
		findViewById<TextView>(R.id.playerLiveIndicator).typeface = TemplateTypefaceSpecification.Normal.getTypeface(context)

		audioManagerHelper = DefaultAudioManagerHelper(context)
		timerHelper = factory.timerHelper
		hidingHelper = HidingHelper(this)
		seekControlsHelper = SeekControlsHelper()
		trackControlsHelper = TrackControlsHelper()
		fullscreenHelper = FullscreenHelper(context)

		// Takes hidingHelper, so it must be created after it.
		hidingConditionsHelper = HidingConditionsHelper(hidingHelper)

		gestureHelper = factory.gesturesHelper(this)
		// Each view helper follows the same rule: when the layout lacks the id, the lookup yields
		// null, the factory is never called and the field stays null.
		backButtonHelper = findViewById<ImageButton?>(R.id.playerBackButton)?.let { factory.backButtonHelper(it) }
		volumeButtonHelper = findViewById<ImageButton?>(R.id.playerVolumeButton)?.let {
			factory.volumeButtonHelper(audioManagerHelper, it)
		}
		subtitlesButtonHelper = findViewById<ImageButton?>(R.id.playerSubtitlesButton)?.let {
			factory.subtitlesButtonHelper(trackControlsHelper, it)
		}
		rewindButtonHelper = findViewById<ImageView?>(R.id.playerRewindButton)?.let {
			factory.rewindButtonHelper(seekControlsHelper, it)
		}
		forwardButtonHelper = findViewById<ImageView?>(R.id.playerForwardButton)?.let {
			factory.forwardButtonHelper(seekControlsHelper, it)
		}
		rewindAmountHelper = findViewById<TextView?>(R.id.playerRewindAmount)?.let {
			factory.rewindPositionHelper(seekControlsHelper, it)
		}
		forwardAmountHelper = findViewById<TextView?>(R.id.playerForwardAmount)?.let {
			factory.forwardPositionHelper(seekControlsHelper, it)
		}
		playButtonHelper = findViewById<ImageButton?>(R.id.playerPlayButton)?.let {
			factory.playButtonHelper(seekControlsHelper, it)
		}
		previousButtonHelper = findViewById<ImageButton?>(R.id.playerPreviousButton)?.let {
			factory.previousButtonHelper(it)
		}
		nextButtonHelper = findViewById<ImageButton?>(R.id.playerNextButton)?.let {
			factory.nextButtonHelper(it)
		}
		leftTimeHelper = findViewById<TextView?>(R.id.playerLeftTime)?.let {
			factory.leftTimeHelper(seekControlsHelper, it)
		}
		rightTimeHelper = findViewById<TextView?>(R.id.playerRightTime)?.let {
			factory.rightTimeHelper(seekControlsHelper, it)
		}
		liveIndicatorHelper = findViewById<TextView?>(R.id.playerLiveIndicator)?.let {
			factory.liveIndicatorHelper(seekControlsHelper, it)
		}
		seekbarHelper = findViewById<SeekBar?>(R.id.playerSeekBar)?.let {
			factory.seekbarHelper(seekControlsHelper, it)
		}
		fullscreenButtonHelper = findViewById<ImageButton?>(R.id.playerFullscreenButton)?.let {
			factory.fullscreenButtonHelper(fullscreenHelper, it)
		}

		// listOfNotNull drops helpers whose views are absent. timerHelper and hidingHelper are
		// always present. The list order is the order in which listener, player and lifecycle
		// calls reach the helpers.
		standardHelpers = listOfNotNull(
			timerHelper,
			hidingHelper,
			backButtonHelper,
			volumeButtonHelper,
			subtitlesButtonHelper,
			rewindButtonHelper,
			forwardButtonHelper,
			rewindAmountHelper,
			forwardAmountHelper,
			playButtonHelper,
			previousButtonHelper,
			nextButtonHelper,
			leftTimeHelper,
			rightTimeHelper,
			liveIndicatorHelper,
			seekbarHelper,
			fullscreenButtonHelper,
		)
	}

	/**
	 * Fans the value out to every standard helper, so setting null clears the listener everywhere.
	 */
	override var listener: StandardControlsListener? = null
		set(value) {
			field = value
			standardHelpers.forEach {
				it.listener = value
			}
		}

	/**
	 * The four shared helpers are not in standardHelpers, so each needs its own assignment here
	 * before the per-view helpers get the player.
	 */
	override var player: Player? = null
		set(value) {
			field = value
			hidingConditionsHelper.player = value
			seekControlsHelper.player = value
			trackControlsHelper.player = value
			fullscreenHelper.player = value
			standardHelpers.forEach {
				it.player = value
			}
		}

	/**
	 * Only the track helper uses the selector, and the view helpers do not receive it directly.
	 */
	override var trackSelector: TrackSelector? = null
		set(value) {
			field = value
			trackControlsHelper.trackSelector = value
		}

	/**
	 * Looked up again on every read, and null when the layout has no cast button.
	 */
	override val castButtonView: MediaRouteButton? get() = findViewById<MediaRouteButton?>(R.id.playerCastButton)

	/**
	 * The value is stored even when the layout has no title view.
	 */
	override var title: String = ""
		set(value) {
			field = value
			findViewById<TextView?>(R.id.playerTitle)?.text = value
		}

	override var castButtonVisible: Boolean
		get() = findViewById<MediaRouteButton?>(R.id.playerCastButton)?.visibility == View.VISIBLE
		set(value) {
			// GONE rather than INVISIBLE, so a hidden cast button takes no layout space. The
			// getter reports false when the button is absent.
			findViewById<MediaRouteButton?>(R.id.playerCastButton)?.visibility = if (value) View.VISIBLE else View.GONE
		}

	/**
	 * The getter reads only the forward helper, while the setter writes both, so the two agree
	 * whenever they are set through this property.
	 */
	override var fastAmountFormatter: SeekingFormatter?
		get() = forwardAmountHelper?.seekingFormatter
		set(value) {
			rewindAmountHelper?.seekingFormatter = value
			forwardAmountHelper?.seekingFormatter = value
		}

	/**
	 * As with the formatter, visibility is read from the forward button only, and false is
	 * returned when that helper is absent.
	 */
	override var fastButtonsVisible: Boolean
		get() = forwardButtonHelper?.visible ?: false
		set(value) {
			rewindButtonHelper?.visible = value
			forwardButtonHelper?.visible = value
		}

	override var fullscreenButtonVisible: Boolean
		get() = fullscreenButtonHelper?.visible ?: false
		set(value) {
			fullscreenButtonHelper?.visible = value
		}

	override var fullscreenMode: Boolean
		get() = fullscreenHelper.isInFullscreen
		set(value) {
			fullscreenHelper.isInFullscreen = value
		}

	override var hideControlsInAds: Boolean
		get() = hidingConditionsHelper.hideControlsInAds
		set(value) {
			hidingConditionsHelper.hideControlsInAds = value
		}

	override var keepControlsWhenPaused: Boolean
		get() = hidingConditionsHelper.keepControlsWhenPaused
		set(value) {
			hidingConditionsHelper.keepControlsWhenPaused = value
		}

	override var leftTextExtractor: ShownTimeExtractor?
		get() = leftTimeHelper?.shownTimeExtractor
		set(value) {
			leftTimeHelper?.shownTimeExtractor = value
		}

	override var liveButtonVisible: Boolean
		get() = liveIndicatorHelper?.visible ?: false
		set(value) {
			liveIndicatorHelper?.visible = value
		}

	override var programRange: SeekControlsProgramRange?
		get() = seekControlsHelper.programRange
		set(value) {
			seekControlsHelper.programRange = value
		}

	override var rightTextExtractor: ShownTimeExtractor?
		get() = rightTimeHelper?.shownTimeExtractor
		set(value) {
			rightTimeHelper?.shownTimeExtractor = value
		}

	/**
	 * Reads the next button's visibility as the value for both skip buttons.
	 */
	override var skipButtonsVisible: Boolean
		get() = nextButtonHelper?.visible ?: false
		set(value) {
			previousButtonHelper?.visible = value
			nextButtonHelper?.visible = value
		}

	/**
	 * With no subtitles button, every read returns a new default style and writes are dropped.
	 */
	override var trackSelectionStyle: TrackSelectionStyle
		get() = subtitlesButtonHelper?.trackSelectorStyle ?: DefaultTrackSelectionViewStyle()
		set(value) {
			subtitlesButtonHelper?.trackSelectorStyle = value
		}

	/**
	 * Same fallback as the style: with no subtitles button, each read builds a new resource
	 * translator and writes are ignored.
	 */
	override var trackSelectionTranslations: TrackTypeTranslator
		get() = subtitlesButtonHelper?.trackSelectorTranslations ?: ResourceTrackTypeTranslator(context)
		set(value) {
			subtitlesButtonHelper?.trackSelectorTranslations = value
		}

	override var tracksButtonVisible: Boolean
		get() = subtitlesButtonHelper?.visible ?: false
		set(value) {
			subtitlesButtonHelper?.visible = value
		}

	override var volumeButtonVisible: Boolean
		get() = volumeButtonHelper?.visible ?: false
		set(value) {
			volumeButtonHelper?.visible = value
		}

	/**
	 * interactionNotifier is set on every attach, just before each helper's own
	 * onAttachedToWindow, so helpers can report interactions to hidingHelper from then on.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		timerHelper.addListener(seekControlsHelper)
		standardHelpers.forEach {
			it.interactionNotifier = hidingHelper
			it.onAttachedToWindow()
		}
	}

	/**
	 * Mirrors attach, but interactionNotifier is left assigned.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		timerHelper.removeListener(seekControlsHelper)
		standardHelpers.forEach { it.onDetachedFromWindow() }
	}

	/**
	 * With a currentMs of 60000, the target is 60000 plus SEEK_STEP_MS. This method does not check
	 * that value against the duration.
	 */
	override fun onFastForward(): Boolean {
		Log.v("PlayerControls", "onFastForward()")
		hidingHelper.onUserInteraction()
		val handledByListener = listener?.onPlayerControlClickFastForward() ?: false
		return when {
			handledByListener -> true
			// Returning false lets a key event fall through to the default dispatch when the
			// position is unknown or the media cannot be seeked.
			seekControlsHelper.liveState.currentMs == C.TIME_UNSET || !seekControlsHelper.timelineState.seekable -> false
			else -> {
				seekControlsHelper.onSeekPositionChanged(seekControlsHelper.liveState.currentMs + RewindForwardButtonHelper.SEEK_STEP_MS)
				true
			}
		}
	}

	/**
	 * Subtracts the step without a lower bound here, so a currentMs of 3000 gives 3000 minus
	 * SEEK_STEP_MS.
	 */
	override fun onFastRewind(): Boolean {
		Log.v("PlayerControls", "onFastRewind()")
		hidingHelper.onUserInteraction()
		val handledByListener = listener?.onPlayerControlClickFastRewind() ?: false
		return when {
			handledByListener -> true
			seekControlsHelper.liveState.currentMs == C.TIME_UNSET || !seekControlsHelper.timelineState.seekable -> false
			else -> {
				seekControlsHelper.onSeekPositionChanged(seekControlsHelper.liveState.currentMs - RewindForwardButtonHelper.SEEK_STEP_MS)
				true
			}
		}
	}

	override fun onMediaNext(): Boolean {
		Log.v("PlayerControls", "onMediaNext()")
		hidingHelper.onUserInteraction()
		val handledByListener = listener?.onPlayerControlClickNext() ?: false
		return when {
			handledByListener -> true
			// hasNext is checked before calling next. The property is read again, so a null player
			// here just ends in true without any action.
			player?.hasNext() == true -> {
				player?.next()
				true
			}
			else -> false
		}
	}

	override fun onMediaPrevious(): Boolean {
		Log.v("PlayerControls", "onMediaPrevious()")
		hidingHelper.onUserInteraction()
		val handledByListener = listener?.onPlayerControlClickPrevious() ?: false
		return when {
			handledByListener -> true
			player?.hasPrevious() == true -> {
				player?.previous()
				true
			}
			else -> false
		}
	}

	/**
	 * Unlike the other actions, a missing player returns false before the interaction is reported
	 * and before the listener is asked.
	 */
	open fun onPause(): Boolean {
		Log.v("PlayerControls", "onPause()")
		return when (val player = player) {
			null -> false
			else -> {
				hidingHelper.onUserInteraction()
				val handledByListener = listener?.onPlayerControlClickPause() ?: false
				when {
					handledByListener -> true
					else -> {
						player.setPlayWhenReady(false)
						true
					}
				}
			}
		}
	}

	open fun onPlay(): Boolean {
		Log.v("PlayerControls", "onPlay()")
		return when (val player = player) {
			null -> false
			else -> {
				hidingHelper.onUserInteraction()
				val handledByListener = listener?.onPlayerControlClickPlay() ?: false
				when {
					handledByListener -> true
					else -> {
						player.setPlayWhenReady(true)
						true
					}
				}
			}
		}
	}

	/**
	 * Passes the confirmed flag through unchanged and always reports the tap as consumed.
	 */
	override fun onSingleTap(confirmed: Boolean): Boolean {
		Log.v("PlayerControls", "onSingleTap($confirmed)")
		hidingHelper.onTapOutside(confirmed)
		return true
	}

	/**
	 * Ignores the confirmed argument and always treats the tap as confirmed.
	 */
	override fun onTapOutside(confirmed: Boolean) {
		hidingHelper.onTapOutside(true)
	}

	/**
	 * Only the listener acts on this. fullscreenHelper is read but never changed here, and with no
	 * listener the result is false.
	 */
	override fun onToggleFullscreen(): Boolean {
		Log.v("PlayerControls", "onToggleFullscreen()")
		hidingHelper.onUserInteraction()
		return if (fullscreenHelper.isInFullscreen) {
			listener?.onPlayerControlClickExitFullscreen() ?: false
		} else {
			listener?.onPlayerControlClickFullscreen() ?: false
		}
	}

	/**
	 * A null playWhenReady, meaning no player, goes to onPlay, which then returns false.
	 */
	override fun onTogglePause(): Boolean {
		Log.v("PlayerControls", "onTogglePause()")
		return when (player?.playWhenReady) {
			true -> onPause()
			else -> onPlay()
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent): Boolean {
		android.util.Log.v("PlayerControls", "onTouchEvent($event)")
		// DOWN and UP mark the start and end of an interaction whether or not the gesture helper
		// consumes the event.
		when (event.action) {
			MotionEvent.ACTION_DOWN -> onUserInteractionStarted()
			MotionEvent.ACTION_UP -> onUserInteractionEnded()
		}
		return if (gestureHelper?.onTouchEvent(event) == true) {
			true
		} else {
			super.onTouchEvent(event)
		}
	}

	override fun onUserInteraction() {
		hidingHelper.onUserInteraction()
	}

	override fun onUserInteractionEnded() {
		hidingHelper.onUserInteractionEnded()
	}

	override fun onUserInteractionStarted() {
		hidingHelper.onUserInteractionStarted()
	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		// Only process "down" events
		return if (event.action != KeyEvent.ACTION_DOWN || hidingHelper.hidingMode == HidingMode.HiddenForced) {
			super.dispatchKeyEvent(event)
		} else {
			val keyCode = event.keyCode
			// The listener gets the first chance to handle any key
			val consumed = if (listener?.onPlayerControlKeyDown(keyCode) == true) {
				true
			} else {
				when (keyCode) {
					KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> onTogglePause()
					KeyEvent.KEYCODE_MEDIA_PLAY -> onPlay()
					KeyEvent.KEYCODE_MEDIA_PAUSE -> onPause()
					KeyEvent.KEYCODE_MEDIA_NEXT -> onMediaNext()
					KeyEvent.KEYCODE_MEDIA_PREVIOUS -> onMediaPrevious()
					KeyEvent.KEYCODE_MEDIA_REWIND -> onFastRewind()
					KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> onFastForward()
					// The D-pad seeks only when it can. On content that cannot be seeked,
					// onFastRewind returns false and the key falls through to the default
					// dispatch.
					KeyEvent.KEYCODE_DPAD_LEFT -> onFastRewind()
					KeyEvent.KEYCODE_DPAD_RIGHT -> onFastForward()
					else -> false
				}
			}
			// A consumed key reports one more interaction, in addition to any the action already
			// reported, which keeps the controls from hiding.
			if (consumed) {
				// Consider this processed
				hidingHelper.onUserInteraction()
				true
			} else {
				super.dispatchKeyEvent(event)
			}
		}
	}
}
