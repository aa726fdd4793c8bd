package com.drabelix.smartexoplayer.ui

import android.os.Handler
import com.google.android.exoplayer2.Player

/**
 * <p>Create and mount a timer handler for updating the player views on an interval
 * while playing or paused; the timer stops while inactive.</p>
 */
open class TimerHelper : StandardControlsHelper {
  interface Listener {
    fun onTimer()
  }

  enum class Mode {
    INACTIVE,
    PAUSED,
    PLAYING
  }

  companion object {
    /**
     * Ticks every 200 ms while playing, which is 5 per second, and every 1000 ms while paused.
     */
    private val playingIntervalMs = 200L
    private val pausedIntervalMs = 1000L
  }

  override var listener: StandardControlsListener? = null
  override var interactionNotifier: UserInteractionNotifier? = null

  override var player: Player? = null
    set(value) {
      if (field == value) {
        return
      }

      field?.removeListener(eventsListener)

      field = value

      value?.addListener(eventsListener)

      updateEffectiveMode()
    }

  private var attachedToWindow = false
  private val listeners: ArrayList<Listener> = arrayListOf()
  var effectiveMode = Mode.INACTIVE
    set(value) {
      // Without this guard, setting the same mode again would notify the listeners and restart the
      // interval.
      if (field == value) {
        return
      }

      field = value

      when (value) {
        Mode.INACTIVE -> {
          handler.removeCallbacks(timerRunnable)
        }

        Mode.PAUSED -> {
          // Notifying at once makes views refresh as soon as the mode is entered, not one interval
          // later.
          notifyListeners()
          scheduleNextTick()
        }

        Mode.PLAYING -> {
          notifyListeners()
          scheduleNextTick()
        }
      }
    }
  private val eventsListener = EventsListener()
  /**
   * Handler() binds to the Looper of the creating thread, so this helper must be built on a thread
   * that has one.
   */
  private val handler = Handler()
  private val timerRunnable = object : Runnable {
    override fun run() {
      notifyListeners()
      scheduleNextTick()
    }
  }

  protected fun scheduleNextTick() {
    val delay = when (effectiveMode) {
      Mode.INACTIVE -> 0L
      Mode.PAUSED -> pausedIntervalMs
      Mode.PLAYING -> playingIntervalMs
    }

    // A pending tick is dropped first, so a mode change never leaves two runnables ticking.
    // INACTIVE yields zero, so no tick is reposted and the loop stops.
    handler.removeCallbacks(timerRunnable)
    if (delay > 0) {
      handler.postDelayed(timerRunnable, delay)
    }
  }

  protected fun notifyListeners() {
    for (listener in listeners) {
      listener.onTimer()
    }
  }

  /**
   * Duplicates are kept, so a listener added twice is called twice per tick.
   */
  fun addListener(listener: Listener) {
    listeners.add(listener)
  }

  protected fun updateEffectiveMode() {
    val playbackState = player?.playbackState ?: Player.STATE_IDLE
    val playWhenReady = player?.playWhenReady ?: true

    // Buffering, ended, idle or detached all count as not playing and stop the timer.
    val playing = attachedToWindow && playbackState == Player.STATE_READY

    effectiveMode = when {
      !playing -> Mode.INACTIVE
      playWhenReady -> Mode.PLAYING
      else -> Mode.PAUSED
    }
  }

  override fun onAttachedToWindow() {
    attachedToWindow = true
    updateEffectiveMode()
  }

  override fun onDetachedFromWindow() {
    attachedToWindow = false
    updateEffectiveMode()
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  private inner class EventsListener : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
      updateEffectiveMode()
    }
  }
}
