/*
 * Drives one skip button on an ImageView, either next or previous as fixed by forwardDirection.
 * Appearance settings, player events and attaching all lead to refreshState. refreshState hands
 * each value to a setter that updates the view only when the value changed. A click reports user
 * interaction, then lets the listener claim the event, and otherwise moves the player to the next
 * or previous item.
 */
package com.drabelix.smartexoplayer.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.drabelix.androidcore.utils.ColorSpecification
import com.drabelix.androidcore.utils.FixedColorSpecification
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.androidcore.utils.withOpacity
import com.drabelix.smartexoplayer.R

open class SkipButtonHelper(
    val view: ImageView,
    val forwardDirection: Boolean
) : StandardControlsHelper {

    override var listener: StandardControlsListener? = null

    /**
     * Swapping players moves the event listener from the old player to the new one before
     * refreshing, so only the current player's changes reach this helper.
     */
    override var player: Player? = null
        set(value) {
            if (field == value) {
                return
            }

            field?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)

            refreshState()
        }

    override var interactionNotifier: UserInteractionNotifier? = null

    /**
     * Each appearance setter ignores equal values and otherwise refreshes at once, so new settings
     * show immediately.
     */
    var previousImage: ImageSpecification =
        ResourceImageSpecification(R.drawable.ic_skip_previous_white_24dp)
        set(value) {
            if (field == value) {
                return
            }
            field = value

            refreshState()
        }

    var nextImage: ImageSpecification =
        ResourceImageSpecification(R.drawable.ic_skip_next_white_24dp)
        set(value) {
            if (field == value) {
                return
            }
            field = value

            refreshState()
        }

    var enabledTint: ColorSpecification = FixedColorSpecification(Color.WHITE)
        set(value) {
            if (field == value) {
                return
            }
            field = value

            refreshState()
        }

    var disabledTint: ColorSpecification = FixedColorSpecification(Color.WHITE).withOpacity(0.75f)
        set(value) {
            if (field == value) {
                return
            }
            field = value

            refreshState()
        }

    var visible: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value

            refreshState()
        }

    /* Listeners */

    private inner class EventsListener : View.OnClickListener, Player.EventListener {
        /**
         * One object serves as both the view's click listener and the player's event listener;
         * timeline and player state changes only trigger a refresh.
         */
        override fun onClick(v: View?) {
            this@SkipButtonHelper.onClick()
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            refreshState()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            refreshState()
        }
    }

    private val eventsListener = EventsListener()

    /* Status update */

    private var effectiveImageSpecification: ImageSpecification? = null
    /**
     * The image and tint caches start null, so the first refreshState always applies them.
     * effectiveVisible starts true, so the default visible = true changes nothing on the view
     * until visible turns false.
     */
    private var effectiveTint: ColorSpecification? = null
    private var effectiveVisible: Boolean = true

    protected fun refreshState() {
        setEffectiveImageSpecification(if (forwardDirection) nextImage else previousImage)

        // Without a player the enabled tint is used; otherwise it follows playWhenReady, e.g. a
        // paused player gets disabledTint, by default white at 0.75 opacity.
        setEffectiveTint(if (player?.playWhenReady ?: true) enabledTint else disabledTint)

        setEffectiveVisible(visible)
    }

    /**
     * Interaction is reported before the listener is asked; only a listener returning true
     * suppresses the default, so a null listener or a false answer moves the player.
     */
    open fun onClick() {
        if (forwardDirection) {
            interactionNotifier?.onUserInteraction()

            if (listener?.onPlayerControlClickNext() == true) {
                // Listener wants to handle the event
            } else {
                player?.next()
            }
        } else {
            interactionNotifier?.onUserInteraction()

            if (listener?.onPlayerControlClickPrevious() == true) {
                // Listener wants to handle the event
            } else {
                player?.previous()
            }
        }
    }

    /* Property setters */

    private fun setEffectiveImageSpecification(value: ImageSpecification) {
        if (effectiveImageSpecification == value) {
            return
        }
        effectiveImageSpecification = value
        view.setImageSpecification(value)
    }

    private fun setEffectiveTint(value: ColorSpecification?) {
        if (effectiveTint == value) {
            return
        }
        effectiveTint = value

        // A null tint clears the image tint list; otherwise the specification is resolved against
        // the view's context.
        ImageViewCompat.setImageTintList(view, value?.getColorList(view.context))
    }

    private fun setEffectiveVisible(value: Boolean) {
        if (effectiveVisible == value) {
            return
        }
        effectiveVisible = value
        view.visibility = if (value) View.VISIBLE else View.GONE
    }

    /* Lifecycle */

    override fun onAttachedToWindow() {
        // Refreshing on attach picks up player or setting changes made while detached; nothing is
        // undone on detach because the player listener is managed by the player setter.
        refreshState()
    }

    override fun onDetachedFromWindow() {
    }

    init {
        // Clicks are wired once at construction, so they are handled whether or not the helper is
        // attached.
        view.setOnClickListener(eventsListener)
    }
}
