/*
 * Hosts video playback: the view inflates a layout, places a SurfaceView inside an aspect-ratio
 * frame and connects an optional controls view to a Player and a TrackSelector. Setting player,
 * controls or trackSelector detaches the old value and attaches the new one, and these hooks feed
 * each other: attaching a SmartPlayer also assigns its trackSelector, and each attach pushes the
 * current player and selector into controls that are BaseControls. A private listener registered
 * on the player sends cues to the subtitle view, shows the progress image while buffering, hides
 * the shutter on the first frame and resizes the frame to the video's aspect ratio. Key, touch and
 * trackball events reach the controls first, and the view also acts as the ad view provider.
 */
package com.drabelix.smartexoplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.video.VideoListener
import com.drabelix.androidcore.utils.setBackgroundSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.SmartPlayer
import com.drabelix.smartexoplayer.style.DefaultSmartExoPlayerViewStyle
import com.drabelix.smartexoplayer.style.SmartExoPlayerViewStyle
import com.drabelix.smartexoplayer.tracks.TrackSelector

@Suppress("KDocMissingDocumentation")
class SmartExoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdViewProvider {

    var controls: View? = null
        set(value) {
            // Returning early keeps the same view from being removed from the root and added back
            // again.
            if (field == value) return

            field?.let { detachControls(it) }
            field = value
            field?.let { attachControls(it) }
        }

    var player: Player? = null
        set(value) {
            if (field == value) return

            // The old player is detached before the field changes, so detachPlayer still compares
            // against the trackSelector that player supplied.
            field?.let { detachPlayer(it) }
            field = value
            field?.let { attachPlayer(it) }
        }

    var trackSelector: TrackSelector? = null
        set(value) {
            if (field == value) return

            // Detaching only clears the controls' selector; attachTrackSelector then pushes the
            // new one.
            field?.let { detachTrackSelector(it) }
            field = value
            field?.let { attachTrackSelector(it) }
        }

    private val componentListener = ComponentListener()

    var style: SmartExoPlayerViewStyle = DefaultSmartExoPlayerViewStyle()
        set(value) {
            // There is no equality check, so every assignment re-applies all four style values.
            field = value
            applyStyle()
        }

    var captionStyle: CaptionStyleCompat = CaptionStyleCompat.DEFAULT
        set(value) {
            field = value
            findViewById<SubtitleView>(R.id.playerSubtitles).setStyle(value)
        }

    var subtitlesVisibility: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            // GONE also removes the subtitle view from layout.
            findViewById<SubtitleView>(R.id.playerSubtitles).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Read by the listener on each state change; when false, the progress image is never shown or
     * hidden by playback state.
     */
    var useProgress = true

    /**
     * A SurfaceView at runtime and a Space in the layout editor.
     */
    val videoSurfaceView: View

    init {
        val useController: Boolean
        val controlsLayout: Int
        // Values come from XML or defStyleAttr, and recycle runs in finally even if a read throws;
        // controls and progress default to on.
        context.theme.obtainStyledAttributes(attrs, R.styleable.SmartExoPlayerView, defStyleAttr, 0)
            .apply {
                try {
                    useController = getBoolean(R.styleable.SmartExoPlayerView_useControls, true)
                    useProgress = getBoolean(R.styleable.SmartExoPlayerView_useProgress, true)
                    controlsLayout = getResourceId(R.styleable.SmartExoPlayerView_controlsLayout, R.layout.smart_playback_view)
                } finally {
                    recycle()
                }
            }
        // Inflating with attachToRoot true makes every id used by findViewById below resolvable
        // from this view.
        LayoutInflater.from(context).inflate(R.layout.smart_video_view, this, true)
        if (isInEditMode) {
            // With no video in the editor, a fixed aspect ratio gives the frame a shape.
            findViewById<AspectRatioFrameLayout>(R.id.playerFrame).setAspectRatio(1.77f)
            videoSurfaceView = Space(context)
        } else {
            // Subtitles follow the user's caption style and text size and ignore styles embedded
            // in the stream.
            findViewById<SubtitleView>(R.id.playerSubtitles).apply {
                setUserDefaultStyle()
                setUserDefaultTextSize()
                setApplyEmbeddedStyles(false)
            }

            videoSurfaceView = SurfaceView(context)
            // Index 0 puts the surface first in the frame, so the frame's other children draw over
            // it.
            findViewById<AspectRatioFrameLayout>(R.id.playerFrame).addView(videoSurfaceView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            applyStyle()
        }

        // A controlsLayout that resolves to 0 skips building controls.
        if (useController && controlsLayout != 0) {
            // Assigning through the setter attaches the view; player and trackSelector are still
            // null here, so the controls receive nulls.
            controls = SmartPlaybackControlsFactory(context, controlsLayout).build()
        }
    }

    private fun applyStyle() {
        findViewById<FrameLayout>(R.id.playerViewRoot).setBackgroundSpecification(style.background)
        findViewById<View>(R.id.playerShutter).setBackgroundSpecification(style.shutterBackground)
        findViewById<View>(R.id.playerOverlay).setBackgroundSpecification(style.overlayBackground)
        findViewById<ImageView>(R.id.playerProgress).setImageSpecification(style.progressImage)
    }

    private fun attachControls(view: View) {
        // The controls are appended last to the root, so they draw above the inflated layout.
        findViewById<FrameLayout>(R.id.playerViewRoot).addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (view as? BaseControls)?.let {
            it.player = player
            it.trackSelector = trackSelector
        }
    }

    private fun attachPlayer(player: Player) {
        player.addListener(componentListener)
        player.setVideoSurfaceView(videoSurfaceView as SurfaceView)
        // For a SmartPlayer this view becomes its ad view provider, and its selector is adopted
        // through the setter, which forwards it to the controls.
        if (player is SmartPlayer) {
            player.adViewProvider = this
            trackSelector = player.trackSelector
        }

        (controls as? BaseControls)?.player = player
    }

    private fun attachTrackSelector(trackSelector: TrackSelector) {
        (controls as? BaseControls)?.trackSelector = trackSelector
    }

    private fun detachControls(view: View) {
        findViewById<FrameLayout>(R.id.playerViewRoot).removeView(view)
        (view as? BaseControls)?.let {
            it.player = null
            it.trackSelector = null
        }
    }

    private fun detachPlayer(player: Player) {
        player.removeListener(componentListener)
        player.clearVideoSurface()
        if (player is SmartPlayer) {
            player.adViewProvider = null
            // The selector is cleared only if it is still the one this player supplied, so a
            // selector set separately survives a player change.
            if (trackSelector == player.trackSelector) trackSelector = null
        }

        (controls as? BaseControls)?.player = null
    }

    private fun detachTrackSelector(trackSelector: TrackSelector) {
        (controls as? BaseControls)?.trackSelector = null
    }

    fun disablePlayerOverLay() {
        findViewById<View>(R.id.playerOverlay).visibility = View.GONE
    }

    /**
     * Called to process key events.
     *
     * @param event A key event.
     * @return Whether the key event was handled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // When controls exist, their result is returned and super never sees the key event.
        return controls?.dispatchKeyEvent(event) ?: super.dispatchKeyEvent(event)
    }

    fun enablePlayerOverLay() {
        findViewById<View>(R.id.playerOverlay).visibility = View.VISIBLE
    }

    override fun getAdOverlayInfos(): List<AdOverlayInfo> {
        // The overlay and the controls are reported as ad overlays; a null controls entry is
        // dropped.
        return (listOf<View?>(findViewById(R.id.playerOverlay), controls)).filterNotNull().map { AdOverlayInfo(it, AdOverlayInfo.PURPOSE_OTHER) }
    }

    override fun getAdViewGroup(): ViewGroup {
        return findViewById<FrameLayout>(R.id.playerAdOverlay)
    }

    val shutter get() = findViewById<View>(R.id.playerShutter)

    val subtitleView get() = findViewById<SubtitleView>(R.id.playerSubtitles)

    val videoFrame get() = findViewById<AspectRatioFrameLayout>(R.id.playerFrame)

    /**
     * This is the frame's laid-out height, so it reads 0 before the first layout pass.
     */
    val videoHeight get() = findViewById<AspectRatioFrameLayout>(R.id.playerFrame).height

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The controls see the touch first; the event is consumed here only when they return true.
        if ((controls as? BaseControls)?.onTouchEvent(event) == true) return true
        return super.onTouchEvent(event)
    }

    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        Log.v("SmartExoPlayerView", "onTrackballEvent($ev)")

        // Trackball events go through the controls' touch handler and then super.onTrackballEvent.
        if ((controls as? BaseControls)?.onTouchEvent(ev) == true) return true
        return super.onTrackballEvent(ev)
    }

    /** Listener to events emitted by the ExoPlayer player */
    private inner class ComponentListener :
        TextOutput,
        Player.Listener,
        VideoListener {

        override fun onCues(cues: MutableList<Cue>) {
            findViewById<SubtitleView>(R.id.playerSubtitles).onCues(cues)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // States not listed, such as STATE_IDLE, leave the progress image unchanged.
            if (useProgress)
                when (playbackState) {
                    Player.STATE_BUFFERING -> findViewById<ImageView>(R.id.playerProgress).visibility = View.VISIBLE
                    Player.STATE_READY, Player.STATE_ENDED -> findViewById<ImageView>(R.id.playerProgress).visibility = View.GONE
                }
        }

        override fun onRenderedFirstFrame() {
            // Nothing in this view shows the shutter again after it is hidden here.
            findViewById<View>(R.id.playerShutter).visibility = View.GONE
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Width is scaled by the pixel aspect ratio before dividing, so 1920x1080 with ratio
            // 1.0 gives about 1.78, and a zero height falls back to 1 instead of dividing by zero.
            findViewById<AspectRatioFrameLayout>(R.id.playerFrame).setAspectRatio(if (height == 0) 1f else (width * pixelWidthHeightRatio) / height)
        }
    }
}
