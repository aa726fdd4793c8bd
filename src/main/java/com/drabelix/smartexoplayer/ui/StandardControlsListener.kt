package com.drabelix.smartexoplayer.ui

interface StandardControlsListener {

  /**
   * Dismiss this player
   */
  fun onPlayerControlClickBack(): Unit = StandardControlsListenerDefaults.onPlayerControlClickBack(this)

  /**
   * Exit full screen mode
   */
  fun onPlayerControlClickExitFullscreen(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickExitFullscreen(this)

  /**
   * Seek <amount> seconds relative to current position
   */
  fun onPlayerControlClickFastForward(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickFastForward(this)

  /**
   * Seek <amount> seconds relative to current position
   */
  fun onPlayerControlClickFastRewind(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickFastRewind(this)

  /**
   * Enter full screen mode
   */
  fun onPlayerControlClickFullscreen(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickFullscreen(this)

  /**
   * Seek to end of stream
   */
  fun onPlayerControlClickLive(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickLive(this)

  /**
   * Seek to next item on playlist
   */
  fun onPlayerControlClickNext(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickNext(this)

  /**
   * Pause playback
   */
  fun onPlayerControlClickPause(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickPause(this)

  /**
   * Start playback
   */
  fun onPlayerControlClickPlay(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickPlay(this)

  /**
   * Seek to previous item on playlist
   */
  fun onPlayerControlClickPrevious(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickPrevious(this)

  /**
   * Seek to beginning of stream
   */
  fun onPlayerControlClickRestart(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickRestart(this)

  /**
   * Show subtitles and audio track selection dialog
   */
  fun onPlayerControlClickTracks(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickTracks(this)

  /**
   * Show volume control slider
   */
  fun onPlayerControlClickVolume(): Boolean = StandardControlsListenerDefaults.onPlayerControlClickVolume(this)

  /**
   * Set TrackSelector reference
   */
  fun onPlayerControlCreateTracksDialog(dialog: TrackSelectionDialog): Unit = StandardControlsListenerDefaults.onPlayerControlCreateTracksDialog(this, dialog)

  /**
   * Remove TrackSelector reference
   */
  fun onPlayerControlDismissTracksDialog(dialog: TrackSelectionDialog): Unit = StandardControlsListenerDefaults.onPlayerControlDismissTracksDialog(this, dialog)

  /**
   * Handle key press and decide whether to handle it or let it propagate
   */
  fun onPlayerControlKeyDown(keyCode: Int): Boolean = StandardControlsListenerDefaults.onPlayerControlKeyDown(this, keyCode)

  /**
   * When seekbar is being drag and dropped
   */
  fun onPlayerControlSeeking(streamPosition: Long, seekbarPosition: Int): Unit = StandardControlsListenerDefaults.onPlayerControlSeeking(this, streamPosition, seekbarPosition)

  /**
   * When seekbar starts being drag and dropped
   */
  fun onPlayerControlStartSeeking(streamPosition: Long, seekbarPosition: Int): Unit = StandardControlsListenerDefaults.onPlayerControlStartSeeking(this, streamPosition, seekbarPosition)

  /**
   * When seekbar stops being drag and dropped
   */
  fun onPlayerControlStopSeeking(streamPosition: Long, seekbarPosition: Int): Unit = StandardControlsListenerDefaults.onPlayerControlStopSeeking(this, streamPosition, seekbarPosition)

  /**
   * When visibility is changed for the entire player view
   */
  fun onPlayerControlVisible(visible: Boolean): Unit = StandardControlsListenerDefaults.onPlayerControlVisible(this, visible)
}
