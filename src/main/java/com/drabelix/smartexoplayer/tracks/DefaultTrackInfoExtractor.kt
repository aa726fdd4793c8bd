/*
 * Walks the mapped track info renderer by renderer, group by group and track by track, and builds
 * one TrackInfo for each playable video, audio or text track. The player's current selections are
 * read once and matched to renderers by index, so the selected flag reflects what is playing now.
 * Names come from the TrackTranslator, and text tracks are further split into captions or
 * subtitles by MIME type. The result keeps renderer, group and track order and is empty when no
 * track qualifies.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.util.MimeTypes

/**
 * Lists the video, audio and text tracks the renderers can play (within or beyond their
 * capabilities, as the selector allows), named by the translator. A track is selected when the
 * player's current selection for its renderer holds it.
 */
open class DefaultTrackInfoExtractor(private val translator: TrackTranslator) : TrackInfoExtractor {
    override fun getTrackInfos(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, player: Player): List<TrackInfo> {
        val selections = player.currentTrackSelections
        val infos = ArrayList<TrackInfo>()
        for (renderer in 0 until mappedTrackInfo.rendererCount) {
            val rendererType = mappedTrackInfo.getRendererType(renderer)
            // Other renderer types, such as metadata, are skipped entirely, so their tracks never
            // appear in the list.
            if (rendererType != C.TRACK_TYPE_VIDEO && rendererType != C.TRACK_TYPE_AUDIO && rendererType != C.TRACK_TYPE_TEXT) continue
            val groups = mappedTrackInfo.getTrackGroups(renderer)
            // The selections array can be shorter than the renderer count; a missing entry means
            // no track of this renderer counts as selected.
            val selection = if (renderer < selections.length) selections[renderer] else null
            for (groupIndex in 0 until groups.length) {
                val group = groups[groupIndex]
                for (trackIndex in 0 until group.length) {
                    // The mask strips the adaptive and tunneling bits so that only the format
                    // support level is compared; unsupported tracks and tracks of an unsupported
                    // subtype are dropped.
                    val support = mappedTrackInfo.getTrackSupport(renderer, groupIndex, trackIndex) and RendererCapabilities.FORMAT_SUPPORT_MASK
                    if (support != C.FORMAT_HANDLED && support != C.FORMAT_EXCEEDS_CAPABILITIES) continue
                    val format = group.getFormat(trackIndex)
                    // A track is selected only if the selection is on this very group and lists
                    // this track index; indexOf gives INDEX_UNSET for tracks outside the
                    // selection.
                    val selected = selection != null && selection.trackGroup == group && selection.indexOf(trackIndex) != C.INDEX_UNSET
                    infos.add(when (rendererType) {
                        C.TRACK_TYPE_VIDEO -> TrackInfo(TrackInfo.TYPE_VIDEO, translator.buildVideoTrackName(format), format, selected)
                        C.TRACK_TYPE_AUDIO -> TrackInfo(TrackInfo.TYPE_AUDIO, translator.buildAudioTrackName(format), format, selected)
                        else -> TrackInfo(
                            if (isCaptions(format.sampleMimeType)) TrackInfo.TYPE_CAPTIONS else TrackInfo.TYPE_SUBTITLES,
                            translator.buildSubtitlesTrackName(format), format, selected
                        )
                    })
                }
            }
        }
        return infos
    }

    /**
     * CEA-608 and CEA-708 closed captions, including 608 carried in MP4, count as captions; every
     * other text format counts as subtitles.
     */
    private fun isCaptions(mimeType: String?) =
        mimeType == MimeTypes.APPLICATION_CEA608 || mimeType == MimeTypes.APPLICATION_CEA708 || mimeType == MimeTypes.APPLICATION_MP4CEA608
}
