/*
 * Wraps a Cast session's RemoteMediaClient so a list of items can be loaded as one queue and the
 * chosen subtitle track is carried over to every queue item. The companion keeps one handler per
 * CastSession and hands it out again until it is released. Loading a queue asks for the controller
 * activity, or defers that until a launcher is attached. Each media status update runs a subtitle
 * sync, which reads the active subtitle track's name and rewrites every queue item's active track
 * ids to match it, retrying every 2 seconds while status or queue items are still missing.
 */
package com.drabelix.androidcore.chromecast

import android.os.Handler
import android.util.Log

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult

class ChromecastMediaHandler(val castSession: CastSession) {
    companion object {
        private val instances = hashMapOf<CastSession, ChromecastMediaHandler>()

        fun onApplicationConnected(castSession: CastSession): ChromecastMediaHandler {
            val instance = instances[castSession]
            // A released handler has dropped its listeners, so it is replaced by a new one rather
            // than reused.
            return if (instance == null || instance.isReleased) {
                ChromecastMediaHandler(castSession).also { instances[castSession] = it }
            } else {
                instance
            }
        }

        /** Releases the instance from the internal cache, or all of the cache entries if castSession
         *  is null. */
        fun onApplicationDisconnected(castSession: CastSession?) {
            if (castSession != null) {
                instances.remove(castSession)?.release()
            } else {
                // A null session releases every cached handler before emptying the cache.
                instances.forEach { (_, value) -> value.release() }
                instances.clear()
            }
        }
    }

    private val clientListener = ClientListener()
    private val sessionListener = SessionListener()
    private var controllerActivityLauncher: ControllerActivityLauncher? = null
    /**
     * Set when a play happens before any launcher is attached, and consumed once by
     * addControllerActivityLauncher.
     */
    private var pendingControllerActivityLaunch = false
    var isReleased: Boolean = false
        private set
    /**
     * The no-argument Handler uses the Looper of the thread that builds this object, so delayed
     * retries run on that thread.
     */
    private val handler = Handler()
    private val synchronizeCallback = Runnable { synchronizeSubtitleSelection(completedDelay = true) }
    /**
     * RUNNING blocks re-entry, and SCHEDULED makes status-driven calls wait for the posted retry.
     */
    private var synchronizationState: SynchronizationState = SynchronizationState.IDLE
    /**
     * Subtitle name last applied across the queue, with null meaning none; compared against the
     * current track to skip redundant queue updates.
     */
    private var lastSynchronizedTrackName: String? = null

    val remoteMediaClient: RemoteMediaClient = castSession.remoteMediaClient

    init {
        remoteMediaClient.registerCallback(clientListener)
        remoteMediaClient.mediaQueue.setCacheCapacity(100)
        castSession.addCastListener(sessionListener)
    }

    fun play(item: ChromecastMediaItem?): Boolean {
        // A null item becomes an empty list, so nothing loads and false is returned.
        return playInternal(listOfNotNull(item), 0) != null
    }

    fun play(items: List<ChromecastMediaItem>, startIndex: Int = 0): Boolean {
        return playInternal(items, startIndex) != null
    }

    /**
     * Returns null when released or when the list is empty; playback options come from the item at
     * startIndex, or from the first item if the index is out of range.
     */
    private fun playInternal(items: List<ChromecastMediaItem>, startIndex: Int): PendingResult<RemoteMediaClient.MediaChannelResult>? {
        if (isReleased) {
            return null
        }
        // Cleared so the new queue is synced again even if it uses the same subtitle name as
        // before.
        lastSynchronizedTrackName = null
        // Runs before the list is checked, so an empty list still requests the controller.
        requestControllerLaunch()
        (items.getOrNull(startIndex) ?: items.firstOrNull())?.let { startItem ->
            val mediaQueueData = MediaQueueData.Builder()
                    .setStartIndex(startIndex)
                    .setItems(items.map { it.buildQueueItem() })
            val request = MediaLoadRequestData.Builder()
                    .setAutoplay(startItem.autoPlay)
                    .setActiveTrackIds(startItem.activeTrackIds)
                    .setCurrentTime(startItem.startPoint)
                    .setQueueData(mediaQueueData.build())
                    .build()
            return remoteMediaClient.load(request)
        }
        return null
    }

    private fun requestControllerLaunch() {
        // Plain let, not ?.let, so the null case reaches the deferral branch.
        controllerActivityLauncher.let { launcher ->
            if (launcher == null) {
                pendingControllerActivityLaunch = true
            } else {
                launcher.launch()
            }
        }
    }

    private fun synchronizeSubtitleSelection(completedDelay: Boolean) {
        try {
            if (synchronizationState == SynchronizationState.RUNNING) {
                return
            }
            // Status-driven calls skip while a retry is pending; only the delayed callback passes
            // completedDelay = true.
            if (!completedDelay && synchronizationState == SynchronizationState.SCHEDULED) {
                return
            }
            synchronizationState = SynchronizationState.RUNNING
            val result = synchronizeSubtitleSelectionInternal()
            // PENDING posts one retry 2000 ms later; NO_CHANGE or CHANGED returns to IDLE.
            synchronizationState = if (result == SynchronizationResult.PENDING) {
                handler.postDelayed(synchronizeCallback, 2000)
                SynchronizationState.SCHEDULED
            } else {
                SynchronizationState.IDLE
            }
        } catch (e: Exception) {
            Log.w("Chromecast", "synchronizeSubtitleSelection crashed", e)
        }
    }

    private fun synchronizeSubtitleSelectionInternal(): SynchronizationResult {
        if (isReleased) {
            return SynchronizationResult.NO_CHANGE
        }
        val mediaStatus = remoteMediaClient.mediaStatus
        if (mediaStatus == null) {
            return SynchronizationResult.PENDING
        }
        return remoteMediaClient.mediaQueue?.let { mediaQueue ->
            val itemCount = mediaQueue.itemCount
            if (itemCount == 0) {
                return SynchronizationResult.PENDING
            }
            val mediaInfo = mediaStatus.mediaInfo
            val sourceTracks = mediaInfo?.mediaTracks ?: listOf()
            // Active track ids are used as positions in the media's track list, e.g. id 2 picks
            // the third track; the first one of subtitle subtype is taken.
            val currentItemSubtitleTrack = (mediaStatus.activeTrackIds?.asSequence() ?: emptySequence())
                    .mapNotNull { sourceTracks.getOrNull(it.toInt()) }
                    .firstOrNull { it.subtype == MediaTrack.SUBTYPE_SUBTITLES }
            // Equal names, including both null, mean the queue already matches.
            if (lastSynchronizedTrackName == currentItemSubtitleTrack?.name) {
                SynchronizationResult.NO_CHANGE
            } else {
                val queueItems = (0 until itemCount)
                        .map { mediaQueue.getItemAtIndex(it, true) }
                if (queueItems.any { it == null }) {
                    // Any unloaded item defers the whole update, so the queue is never rewritten
                    // partially.
                    SynchronizationResult.PENDING
                } else {
                    val updatedItems = queueItems.filterNotNull().map { queueItem ->
                        val trackIds = if (currentItemSubtitleTrack == null) {
                            // With no active subtitle, every item gets an empty id array, turning
                            // its tracks off.
                            longArrayOf()
                        } else {
                            // Finds the item's subtitle track with the same name, and its position
                            // becomes the id, e.g. a match at index 1 gives [1].
                            val trackIdsFromName = queueItem.media.mediaTracks
                                    ?.asSequence()
                                    ?.withIndex()
                                    ?.firstOrNull { (_, track) ->
                                        track.subtype == MediaTrack.SUBTYPE_SUBTITLES && track.name == currentItemSubtitleTrack.name
                                    }?.index
                                    ?.toLong()
                                    ?.let { longArrayOf(it) }
                            // Items without a same-named subtitle keep their current active ids.
                            trackIdsFromName ?: queueItem.activeTrackIds
                        }
                        MediaQueueItem.Builder(queueItem)
                                .setActiveTrackIds(trackIds)
                                .build()
                    }
                    // Recorded before sending, so later status updates with this name return
                    // NO_CHANGE.
                    lastSynchronizedTrackName = currentItemSubtitleTrack?.name
                    remoteMediaClient.queueUpdateItems(updatedItems.toTypedArray(), null)
                    SynchronizationResult.CHANGED
                }
            }
        }
                ?: SynchronizationResult.PENDING
    }

    /**
     * Attaching a launcher fires a launch deferred by an earlier play, once.
     */
    fun addControllerActivityLauncher(value: ControllerActivityLauncher) {
        this.controllerActivityLauncher = value
        if (pendingControllerActivityLaunch) {
            pendingControllerActivityLaunch = false
            value.launch()
        }
    }

    fun clear() {
        remoteMediaClient.stop()
    }

    fun isPlaying(): Boolean = remoteMediaClient.isPlaying

    /**
     * Runs at most once; it drops both listeners and any scheduled retry but leaves the cache
     * entry, which onApplicationConnected later replaces.
     */
    fun release() {
        if (isReleased) {
            return
        }
        isReleased = true
        remoteMediaClient.unregisterCallback(clientListener)
        handler.removeCallbacks(synchronizeCallback)
        castSession.removeCastListener(sessionListener)
    }

    fun removeControllerActivityLauncher(value: ControllerActivityLauncher) {
        // Only detaches the given launcher, so removing an old one does not drop a newer one.
        if (this.controllerActivityLauncher == value) {
            this.controllerActivityLauncher = null
        }
    }

    fun synchronizeSubtitleSelection() {
        synchronizeSubtitleSelection(completedDelay = false)
    }

    private inner class ClientListener : RemoteMediaClient.Callback() {
        /**
         * Every media status update triggers a subtitle sync.
         */
        override fun onStatusUpdated() {
            synchronizeSubtitleSelection()
        }
    }

    private inner class SessionListener : Cast.Listener() {
        /**
         * A disconnect removes this handler from the cache and releases it.
         */
        override fun onApplicationDisconnected(errorCode: Int) {
            ChromecastMediaHandler.onApplicationDisconnected(castSession)
        }
    }

    private enum class SynchronizationState {
        IDLE,
        RUNNING,
        SCHEDULED
    }

    /**
     * PENDING asks for a retry, NO_CHANGE means the queue already matches, CHANGED means an update
     * was sent.
     */
    enum class SynchronizationResult {
        PENDING,
        NO_CHANGE,
        CHANGED
    }
}
