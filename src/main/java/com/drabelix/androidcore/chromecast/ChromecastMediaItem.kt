/*
 * Describes one piece of media to cast and turns it into the Cast SDK objects used to load or
 * queue it. Values are gathered in a mutable Builder, either directly or through the lambda
 * constructor, and copied once into the item's own mutable properties. Each build method reads
 * those properties when it is called, so changes made after construction appear in the next build.
 * buildMediaInfo is the shared base that buildMediaRequestData and buildQueueItem wrap with
 * autoplay, start time and active tracks.
 */
package com.drabelix.androidcore.chromecast

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaTrack
import org.json.JSONObject

open class ChromecastMediaItem(builder: Builder) {
    companion object {
        const val POSITION_UNSET = -1L
        const val DURATION_UNSET = -1L
    }

    /**
     * Runs the block on a fresh Builder, then delegates to the primary constructor, so the same
     * required-field checks apply.
     */
    constructor(block: Builder.() -> Unit) : this(Builder().apply(block))

    /**
     * Required: a null here throws IllegalStateException during construction, as do contentType
     * and streamType below.
     */
    var urlMedia: String = builder.urlMedia ?: throw IllegalStateException("Missing urlMedia")
    var contentType: String = builder.contentType ?: throw IllegalStateException("Missing contentType")
    var streamType: Int = builder.streamType ?: throw IllegalStateException("Missing streamType")
    var title: String? = builder.title
    /**
     * An unset start point stays -1 (POSITION_UNSET) and is passed to the load requests as is; a
     * queue item (which takes seconds) then starts at 0.
     */
    var startPoint: Long = builder.startPoint ?: POSITION_UNSET
    /**
     * Stays -1 when unset and goes to setStreamDuration unchanged.
     */
    var duration: Long = builder.duration ?: DURATION_UNSET
    /**
     * An unset autoplay means true.
     */
    var autoPlay: Boolean = builder.autoPlay ?: true
    var mediaMetadata: MediaMetadata? = builder.mediaMetadata
    var customData: JSONObject? = builder.customData
    var subtitleList: List<MediaTrack>? = builder.subtitleList
    var activeTrackIds: LongArray? = builder.activeTrackIds
    /**
     * Please move to support the new APIs.
     */
    @Deprecated("Use buildMediaRequestData")
    fun buildMediaLoadOptions(): MediaLoadOptions =
        MediaLoadOptions.Builder()
            .apply {
                setAutoplay(autoPlay)
                setPlayPosition(startPoint)
            }
            .build()

    fun buildMediaInfo(): MediaInfo =
        MediaInfo.Builder(urlMedia)
            .setStreamType(streamType)
            .setContentType(contentType)
            .setMetadata(mediaMetadata)
            .setCustomData(customData)
            .setStreamDuration(duration)
            .setMediaTracks(subtitleList)
            .build()

    fun buildMediaRequestData(): MediaLoadRequestData =
        MediaLoadRequestData.Builder()
            .apply {
                setMediaInfo(buildMediaInfo())
                setAutoplay(autoPlay)
                setCurrentTime(startPoint)
                setActiveTrackIds(this@ChromecastMediaItem.activeTrackIds)
            }
            .build()

    fun buildQueueItem(): MediaQueueItem =
        MediaQueueItem.Builder(buildMediaInfo())
            .setAutoplay(autoPlay)
            .setActiveTrackIds(this.activeTrackIds)
            .setStartTime(this.startPoint.coerceAtLeast(0) / 1000.0)
            .build()

    open class Builder {
        var urlMedia: String? = null
        var contentType: String? = null
        var title: String? = null
        var streamType: Int? = null
        var startPoint: Long? = null
        var duration: Long? = null
        var autoPlay: Boolean? = null
        var mediaMetadata: MediaMetadata? = null
        var customData: JSONObject? = null
        var subtitleList: List<MediaTrack>? = null
        var activeTrackIds: LongArray? = null

        // Each call makes a new item from the builder's current values, so a missing required
        // field fails here.
        open fun build() = ChromecastMediaItem(this)
    }
}
