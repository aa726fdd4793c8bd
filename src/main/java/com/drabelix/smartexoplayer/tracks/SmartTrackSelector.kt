/*
 * Chooses, for each renderer of an ExoPlayer track mapping, which tracks it plays and how it is
 * configured. selectTracks first gives one video renderer an adaptive or fixed video choice. It
 * then scores audio and text tracks against the current TrackPreferences through the scorer built
 * from the TrackTranslator, and picks default-flagged tracks for other renderers. Finally it turns
 * every definition into a selection with the adaptive factory and may enable tunneling.
 * Preferences sit in an atomic reference, and replacing them invalidates the current selection and
 * notifies registered listeners.
 */
package com.drabelix.smartexoplayer.tracks

import android.text.TextUtils
import android.util.Pair
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.RendererConfiguration
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.util.Util
import com.google.common.primitives.Ints
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

/**
 * Once a renderer of type video, audio or text gets a definition, later renderers of that type get
 * none in the same call. A null translator makes construction throw, because init routes it
 * through the trackTranslator setter.
 */
class SmartTrackSelector(
        /**
         * Factory for creating [ExoTrackSelection]s for [Renderer]s. May be null if
         * adaptive selections must not be made.
         */
        private val adaptiveTrackSelectionFactory: ExoTrackSelection.Factory?,
        translator: TrackTranslator?
) : MappingTrackSelector(), TrackSelector
{

    // Holds the current preferences, which each selection reads. The setter swaps the value with
    // getAndSet so it can compare the previous instance.
    private val preferencesReference = AtomicReference(TrackPreferences.DEFAULT)

    // Setting a translator also rebuilds the scorer and info extractor from it, so both always
    // follow the latest translator. Null is rejected with IllegalArgumentException.
    var trackTranslator: TrackTranslator? = null
        set(trackTranslator) {
            if (trackTranslator == null) {
                throw IllegalArgumentException("trackTranslator")
            }
            field = trackTranslator
            this.trackPreferenceScorer = DefaultTrackPreferenceScorer(trackTranslator)
            this.trackInfoExtractor = DefaultTrackInfoExtractor(trackTranslator)
        }
    // Created only by the trackTranslator setter, which init runs, so they are ready before any
    // selection or track listing.
    private lateinit var trackPreferenceScorer: TrackPreferenceScorer
    private lateinit var trackInfoExtractor: TrackInfoExtractor
    // Called in insertion order after each preference change. A listener added twice is called
    // twice, and removeListener drops only one of its entries.
    private val trackPreferencesListeners = ArrayList<TrackPreferencesListener>()

    /**
     * Audio session id used for tunneling; 0 leaves tunneling disabled.
     */
    var tunnelingAudioSessionId: Int = 0

    init {
        this.trackTranslator = translator
    }

    /**
     * {@inheritDoc}
     *
     *
     * Tunneling mode for a video renderer will only be enabled if all selected tracks for that
     * renderer support it.
     */
    override fun selectTracks(
            mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
            rendererFormatSupports: Array<Array<IntArray>>,
            rendererMixedMimeTypeAdaptationSupports: IntArray,
            periodId: MediaSource.MediaPeriodId,
            timeline: Timeline): Pair<Array<RendererConfiguration>, Array<ExoTrackSelection>>
    {
        // definitions is indexed by renderer. A null entry leaves that renderer without tracks
        // and, unless it is of type NONE, without a configuration.
        val rendererCount = mappedTrackInfo.getRendererCount()
        val definitions = arrayOfNulls<ExoTrackSelection.Definition>(rendererCount)
        // Read once per call, so all audio tracks are scored against one audio preference and all
        // text tracks against one subtitles preference.
        val audioPreference = getAudioPreference()
        val textPreference = getSubtitlesPreference()

        // Make a first pass over all video renderers to make their selections.
        var seenVideoRendererWithMappedTracks = false
        // Only the first video renderer that yields a definition is served, and later video
        // renderers keep a null definition. Adaptive selection is tried first when a factory
        // exists, falling back to a single fixed track.
        var selectedVideoTracks = false
        for (i in 0 until rendererCount) {
            if (C.TRACK_TYPE_VIDEO == mappedTrackInfo.getRendererType(i)) {
                if (!selectedVideoTracks) {
                    val rendererTrackGroups = mappedTrackInfo.getTrackGroups(i)
                    val rendererFormatSupport = rendererFormatSupports[i]
                    definitions[i] =
                        if (adaptiveTrackSelectionFactory != null)
                            selectAdaptiveVideoTrack(rendererTrackGroups, rendererFormatSupport, adaptiveTrackSelectionFactory)
                        else
                            null
                    if (definitions[i] == null) {
                        definitions[i] = selectFixedVideoTrack(rendererTrackGroups, rendererFormatSupport)
                    }
                    selectedVideoTracks = definitions[i] != null
                }
                // True if any video renderer has mapped groups, even one that got no selection. In
                // that case the audio branch below gets no factory and keeps to a single best
                // track instead of an adaptive set.
                seenVideoRendererWithMappedTracks = seenVideoRendererWithMappedTracks or (mappedTrackInfo.getTrackGroups(i).length > 0)
            }
        }

        // Make selections for the remaining renderers.
        var selectedAudioTracks = false
        var selectedTextTracks = false
        for (i in 0 until rendererCount) {
            // Renderers of any type other than video, audio and text each go through
            // selectDefaultTrack without a once-only guard, so several of them can be enabled
            // together.
            when (mappedTrackInfo.getRendererType(i)) {

                C.TRACK_TYPE_VIDEO -> Unit // Already done. Do nothing.

                C.TRACK_TYPE_AUDIO -> if (!selectedAudioTracks) {
                    val rendererTrackGroups = mappedTrackInfo.getTrackGroups(i)
                    val rendererFormatSupport = rendererFormatSupports[i]
                    // Do not enable multiple track selections when audio is mixed with video for now.
                    val trackSelectionFactory =
                        if (!seenVideoRendererWithMappedTracks) adaptiveTrackSelectionFactory
                        else null
                    // selectedTrackScore starts at 0 and a strictly higher score is needed. A
                    // track scoring 0, as under a disabled preference, is never picked, and among
                    // equal best scores the first one found wins.
                    var selectedGroupIndex = C.INDEX_UNSET
                    var selectedTrackIndex = C.INDEX_UNSET
                    var selectedTrackScore = 0
                    for (groupIndex in 0 until rendererTrackGroups.length) {
                        val trackGroup = rendererTrackGroups.get(groupIndex)
                        val trackFormatSupport = rendererFormatSupport[groupIndex]
                        for (trackIndex in 0 until trackGroup.length) {
                            // Passing true also admits tracks that exceed renderer capabilities.
                            // getAudioTrackScore gives those no bonus, so handled tracks outrank
                            // them.
                            if (isFormatSupported(trackFormatSupport[trackIndex], true)) {
                                val trackScore = getAudioTrackScore(
                                        trackFormatSupport[trackIndex],
                                        audioPreference,
                                        trackGroup.getFormat(trackIndex)
                                )
                                if (trackScore > selectedTrackScore) {
                                    selectedGroupIndex = groupIndex
                                    selectedTrackIndex = trackIndex
                                    selectedTrackScore = trackScore
                                }
                            }
                        }
                    }
                    definitions[i] = if (selectedGroupIndex == C.INDEX_UNSET) {
                        null
                    } else {
                        val selectedGroup = rendererTrackGroups.get(selectedGroupIndex)
                        // Adapt to the supported tracks sharing the best audio configuration, if allowed.
                        val adaptiveIndices =
                            if (trackSelectionFactory != null)
                                getAdaptiveAudioTracks(selectedGroup, rendererFormatSupport[selectedGroupIndex])
                            else
                                NO_TRACKS
                        // An adaptive set is used only when getAdaptiveAudioTracks found at least
                        // two tracks sharing one configuration in the winning group. That set is
                        // chosen by configuration count within the group, independently of which
                        // track scored best. Otherwise the single best-scoring track is selected.
                        if (adaptiveIndices.size > 0) {
                            ExoTrackSelection.Definition(selectedGroup, *adaptiveIndices)
                        } else {
                            ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex)
                        }
                    }
                    selectedAudioTracks = definitions[i] != null
                }

                // Same scoring scheme as audio, but text always gets one fixed track, and a
                // non-null selectedGroup rather than an index marks that something was chosen.
                C.TRACK_TYPE_TEXT -> if (!selectedTextTracks) {
                    val rendererTrackGroups = mappedTrackInfo.getTrackGroups(i)
                    val rendererFormatSupport = rendererFormatSupports[i]
                    var selectedGroup: TrackGroup? = null
                    var selectedTrackIndex = 0
                    var selectedTrackScore = 0
                    for (groupIndex in 0 until rendererTrackGroups.length) {
                        val trackGroup = rendererTrackGroups.get(groupIndex)
                        val trackFormatSupport = rendererFormatSupport[groupIndex]
                        for (trackIndex in 0 until trackGroup.length) {
                            if (isFormatSupported(trackFormatSupport[trackIndex], true)) {
                                val trackScore = getTextTrackScore(
                                        trackFormatSupport[trackIndex],
                                        textPreference,
                                        trackGroup.getFormat(trackIndex)
                                )
                                if (trackScore > selectedTrackScore) {
                                    selectedGroup = trackGroup
                                    selectedTrackIndex = trackIndex
                                    selectedTrackScore = trackScore
                                }
                            }
                        }
                    }
                    definitions[i] = if (selectedGroup == null) null else ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex)
                    selectedTextTracks = definitions[i] != null
                }

                else -> definitions[i] = selectDefaultTrack(
                        mappedTrackInfo.getTrackGroups(i),
                        rendererFormatSupports[i])
            }
        }

        // Converts all definitions, in renderer order, into selections through the adaptive
        // factory, passing the inherited bandwidth meter, the period and the timeline. The result
        // is read by renderer index below.
        val renderersSelections = adaptiveTrackSelectionFactory!!.createTrackSelections(definitions as Array<ExoTrackSelection.Definition>, bandwidthMeter, periodId, timeline) as Array<ExoTrackSelection?>
        val renderersConfigurations = arrayOfNulls<RendererConfiguration>(rendererCount)
        // A null configuration keeps the renderer disabled. Type NONE renderers get DEFAULT
        // regardless, and every other renderer gets it only when it has a selection.
        for (i in 0 until rendererCount) {
            // Renderers of type C.TRACK_TYPE_NONE are enabled even without a selection.
            renderersConfigurations[i] =
                    if (
                        C.TRACK_TYPE_NONE == mappedTrackInfo.getRendererType(i) ||
                        renderersSelections[i] != null
                    ) {
                        RendererConfiguration.DEFAULT
                    } else {
                        null
                    }
        }

        // C.AUDIO_SESSION_ID_UNSET means no session, so tunneling is considered only once a
        // session id is set. The call may replace entries of renderersConfigurations in place.
        if (tunnelingAudioSessionId != C.AUDIO_SESSION_ID_UNSET) {
            maybeConfigureRenderersForTunneling(
                    mappedTrackInfo,
                    rendererFormatSupports,
                    renderersConfigurations,
                    renderersSelections)
        }

        // The unchecked cast changes only the declared element types. Null entries stay in both
        // arrays and mean a disabled renderer or no selection.
        return Pair.create(renderersConfigurations, renderersSelections) as Pair<Array<RendererConfiguration>, Array<ExoTrackSelection>>
    }

    // Listeners are called only from the trackPreferences setter, on the thread that performs that
    // assignment.
    override fun addListener(listener: TrackPreferencesListener) {
        trackPreferencesListeners.add(listener)
    }

    override fun removeListener(listener: TrackPreferencesListener) {
        trackPreferencesListeners.remove(listener)
    }

    // Assigning the same instance again does nothing. A different instance, even an equal one,
    // triggers invalidate(), which asks the player to run track selection again, and then each
    // listener receives the new preferences.
    override var trackPreferences: TrackPreferences
        get() {
        return preferencesReference.get()
    }
        set(preferences) {
        val previous = preferencesReference.getAndSet(preferences)
        if (previous !== preferences) {
            invalidate()
            trackPreferencesListeners.forEach { it.onTrackPreferencesChanged(preferences) }
        }
    }

    // Falls back to TrackPreference.DEFAULT when the stored preferences or their audio entry is
    // null.
    fun getAudioPreference(): TrackPreference {
        return preferencesReference.get()?.audio ?: TrackPreference.DEFAULT
    }

    // Same fallback as getAudioPreference, applied to the subtitles entry.
    fun getSubtitlesPreference(): TrackPreference {
        return preferencesReference.get()?.subtitles ?: TrackPreference.DEFAULT
    }

    // currentMappedTrackInfo is null until a first selection has run, and the result is then an
    // empty list. Otherwise the extractor builds the list from the last mapping and the player.
    override fun getTrackInfos(player: Player): List<TrackInfo> {
        val mappedTrackInfo = currentMappedTrackInfo
        return mappedTrackInfo
                ?.let { trackInfoExtractor.getTrackInfos(mappedTrackInfo,  player) }
                ?: Collections.emptyList()
    }

    // Returns a definition for the first group, in group order, with at least two tracks passing
    // the adaptive checks, and later groups are not examined. A null result makes selectTracks
    // fall back to selectFixedVideoTrack.
    private fun selectAdaptiveVideoTrack(
            groups: TrackGroupArray,
            formatSupport: Array<IntArray>,
            adaptiveTrackSelectionFactory: ExoTrackSelection.Factory?
    ): ExoTrackSelection.Definition? {
        // Either adaptiveness bit is accepted, so seamless and non-seamless adaptive tracks both
        // qualify. A track reporting neither bit is dropped.
        val requiredAdaptiveSupport = RendererCapabilities.ADAPTIVE_NOT_SEAMLESS or RendererCapabilities.ADAPTIVE_SEAMLESS

        for (i in 0 until groups.length) {
            val trackGroup = groups.get(i)
            val adaptiveTracks = getAdaptiveVideoTracksForGroup(
                    trackGroup,
                    formatSupport[i],
                    false,
                    requiredAdaptiveSupport
            )
            if (adaptiveTracks.size > 0) { return ExoTrackSelection.Definition(trackGroup, *adaptiveTracks) }
        }
        return null
    }

    // Narrows a group to one MIME type and to tracks inside the video preference limits, and
    // returns NO_TRACKS unless at least two remain. Example: three passing tracks of type A and
    // one of type B give counts 3 and 1, so the three type A indices are returned. A single-track
    // group cannot adapt and is rejected at once.
    private fun getAdaptiveVideoTracksForGroup(
            group: TrackGroup,
            formatSupport: IntArray,
            allowMixedMimeTypes: Boolean,
            requiredAdaptiveSupport: Int): IntArray
    {
        if (group.length < 2) { return NO_TRACKS }

        val selectedIndices = ArrayList<Int>(group.length)
        for (i in 0 until group.length) { selectedIndices.add(i) }

        // One snapshot serves both counting and filtering, so both apply identical limits.
        val preferences = preferencesReference.get() ?: TrackPreferences.DEFAULT

        // Filter on the MIME type that has the most selected tracks.
        val mimeTypesSeen = HashSet<String?>()
        var bestMimeType: String? = null
        var bestMimeTypeSelectionCount = 0
        for (i in 0 until group.length) {
            val mimeType = group.getFormat(i).sampleMimeType
            // Each distinct MIME type, null included, is counted once. A strictly higher count is
            // needed to replace the best, so on a tie the type seen first wins. If every count is
            // 0, bestMimeType stays null and the filter ignores MIME type, but it then removes
            // every track anyway.
            if (mimeTypesSeen.add(mimeType)) {
                val selectionCount = getAdaptiveVideoTrackCountForMimeType(
                        group,
                        formatSupport,
                        requiredAdaptiveSupport,
                        mimeType,
                        preferences.video
                )
                 if (selectionCount > bestMimeTypeSelectionCount) {
                    bestMimeTypeSelectionCount = selectionCount
                    bestMimeType = mimeType
                }
            }
        }

        filterAdaptiveVideoTrackCountForMimeType(
                group, formatSupport, requiredAdaptiveSupport, bestMimeType, selectedIndices, preferences.video)

        return if (selectedIndices.size < 2) NO_TRACKS else Ints.toArray(selectedIndices)
    }

    // Walks backwards so removeAt(i) does not shift indices still to be visited. Afterwards
    // selectedIndices holds only tracks that pass isSupportedAdaptiveVideoTrack for mimeType.
    private fun filterAdaptiveVideoTrackCountForMimeType(
            group: TrackGroup,
            formatSupport: IntArray,
            requiredAdaptiveSupport: Int,
            mimeType: String?,
            selectedIndices: MutableList<Int>,
            preference: VideoPreference
    ) {
        for (i in selectedIndices.size - 1 downTo 0) {
            val index = selectedIndices[i]
            if (!isSupportedAdaptiveVideoTrack(
                            group.getFormat(index),
                            mimeType,
                            formatSupport[index],
                            requiredAdaptiveSupport,
                            preference
                    )) {
                selectedIndices.removeAt(i)
            }
        }
    }

    // Uses the same predicate as the filter, so the winning count equals the number of indices
    // left after filtering.
    private fun getAdaptiveVideoTrackCountForMimeType(
            group: TrackGroup,
            formatSupport: IntArray,
            requiredAdaptiveSupport: Int,
            mimeType: String?,
            preference: VideoPreference
    ): Int {
        var count = 0
        for (i in 0 until group.length) {
            if (isSupportedAdaptiveVideoTrack(
                            group.getFormat(i),
                            mimeType,
                            formatSupport[i],
                            requiredAdaptiveSupport,
                            preference
                    )) {
                count++
            }
        }
        return count
    }

    // A track needs to be handled within capabilities (exceeding is rejected), carry an adaptive
    // support bit, and keep its width, height, truncated frame rate and bitrate inside the
    // preference bounds. Unknown values pass those bounds, and a null mimeType matches any type.
    // Example: 29.97 fps against maxFrameRate 30 is compared as 29 and passes.
    private fun isSupportedAdaptiveVideoTrack(format: Format,
                                              mimeType: String?,
                                              formatSupport: Int,
                                              requiredAdaptiveSupport: Int,
                                              preference: VideoPreference
    ): Boolean {
        return isFormatSupported(formatSupport, false)
                && (formatSupport and requiredAdaptiveSupport) != 0
                && isFormatValueInRange(format.width, preference.minWidth, preference.maxWidth)
                && isFormatValueInRange(format.height, preference.minHeight, preference.maxHeight)
                && isFormatValueInRange(format.frameRate.toInt(), 0, preference.maxFrameRate)
                && isFormatValueInRange(format.bitrate, 0, preference.maxBitrate)
                && (mimeType == null || Util.areEqual(format.sampleMimeType, mimeType))
    }

    // Picks one video track when no adaptive set exists. Handled tracks score 1002 and exceeding
    // ones 2, so any handled track beats every exceeding one. Within a tier, handled tracks prefer
    // the most pixels and then the highest bitrate, while exceeding tracks prefer the fewest
    // pixels and then the lowest bitrate.
    private fun selectFixedVideoTrack(
            groups: TrackGroupArray,
            formatSupport: Array<IntArray>): ExoTrackSelection.Definition?
    {
        var selectedGroup: TrackGroup? = null
        var selectedTrackIndex = 0
        var selectedTrackScore = 0
        // The first supported track always wins on score alone, since any trackScore exceeds the
        // initial 0, so these NO_VALUE starts are overwritten before any tie comparison.
        var selectedBitrate = Format.NO_VALUE
        var selectedPixelCount = Format.NO_VALUE
        for (groupIndex in 0 until groups.length) {
            val trackGroup = groups.get(groupIndex)
            val trackFormatSupport = formatSupport[groupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                if (isFormatSupported(trackFormatSupport[trackIndex], true)) {
                    val format = trackGroup.getFormat(trackIndex)
                    val isWithinCapabilities = isFormatSupported(
                            trackFormatSupport[trackIndex],
                            false
                    )
                    val trackScore = if (isWithinCapabilities) 2 + WITHIN_RENDERER_CAPABILITIES_BONUS else 2
                    var selectTrack = trackScore > selectedTrackScore
                    // Example: a handled 1280x720 track is held when a handled 1920x1080 one
                    // arrives. Both score 1002, and the pixel counts 2073600 and 921600 differ and
                    // compare positive, so 1080p replaces it. An unknown pixel count compares
                    // lower than any known one.
                    if (trackScore == selectedTrackScore) {
                        // Same score: compare resolution, or bitrate if the resolution is equal.
                        // Within capabilities the higher value wins, otherwise the lower one.
                        val comparisonResult =
                            if (format.getPixelCount() != selectedPixelCount)
                                compareFormatValues(format.getPixelCount(), selectedPixelCount)
                            else
                                compareFormatValues(format.bitrate, selectedBitrate)
                        selectTrack = if (isWithinCapabilities) comparisonResult > 0 else comparisonResult < 0
                    }
                    if (selectTrack) {
                        selectedGroup = trackGroup
                        selectedTrackIndex = trackIndex
                        selectedTrackScore = trackScore
                        selectedBitrate = format.bitrate
                        selectedPixelCount = format.getPixelCount()
                    }
                }
            }
        }
        return if (selectedGroup == null) null else ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex)
    }

    /**
     * Applies a [TrackPreference] to obtain a score for a given audio track.
     *
     * @param formatSupport The [C.FormatSupport] of the audio track.
     * @param preference The preferred language/role.
     * @param format The [Format] of the audio track.
     * @return The score. Higher scores indicate higher preference.
     */
    private fun getAudioTrackScore(
            formatSupport: Int,
            preference: TrackPreference,
            format: Format
    ): Int {
        // A disabled preference scores every track 0, so selectTracks then picks no audio track.
        // The bonus goes only to positive scores of tracks handled within capabilities: a scorer
        // result of 3 becomes 1003 for a handled track but stays 3 for one exceeding capabilities.
        if (preference.isDisabled) return 0

        val score = trackPreferenceScorer.getAudioScore(preference, formatSupport, format)
        return if (
            score > 0 &&
            isFormatSupported(formatSupport, false)
        ) {
            score + WITHIN_RENDERER_CAPABILITIES_BONUS
        }
        else {
            score
        }
    }

    /**
     * Applies a [TrackPreference] to obtain a score for a given text track.
     *
     * @param formatSupport The [C.FormatSupport] of the text track.
     * @param preference The preferred language/role.
     * @param format The [Format] of the text track.
     * @return The score. Higher scores indicate higher preference.
     */
    private fun getTextTrackScore(
            formatSupport: Int,
            preference: TrackPreference,
            format: Format
    ): Int {
        // Mirrors getAudioTrackScore with the subtitles scorer, so a disabled subtitles preference
        // leaves the text renderer without a selection.
        if (preference.isDisabled) return 0

        val score = trackPreferenceScorer.getSubtitlesScore(preference, formatSupport, format)
        return if (
            score > 0 &&
            isFormatSupported(formatSupport, false)
        ) {
            score + WITHIN_RENDERER_CAPABILITIES_BONUS
        }
        else {
            score
        }
    }

    /**
     * Selects tracks for use.
     *
     * @param groups The [TrackGroupArray] for the renderer.
     * @param formatSupport The result of [RendererCapabilities.supportsFormat] for each track,
     * indexed by track group and track (in that order).
     * @return The track selection, or null if no selection could be made.
     */
    protected fun selectDefaultTrack(
            groups: TrackGroupArray,
            formatSupport: Array<IntArray>
    ): ExoTrackSelection.Definition? {
        // Each supported track scores 2 with the default selection flag or 1 without, plus 1000
        // when handled within capabilities, and ties keep the first track found. Example: a
        // handled unflagged track (1001) beats an exceeding flagged one (2), and between two
        // handled tracks the flagged one (1002) wins.
        var selectedGroup: TrackGroup? = null
        var selectedTrackIndex = 0
        var selectedTrackScore = 0
        for (groupIndex in 0 until groups.length) {
            val trackGroup = groups.get(groupIndex)
            val trackFormatSupport = formatSupport[groupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                if (isFormatSupported(trackFormatSupport[trackIndex], true)) {
                    val defaultSelectionFlag = if (trackGroup.getFormat(trackIndex).selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) {
                        2
                    } else {
                        1
                    }
                    val isWithinRendererCapabilities = isFormatSupported(trackFormatSupport[trackIndex], false)

                    val trackScore =  defaultSelectionFlag + if (isWithinRendererCapabilities)
                        WITHIN_RENDERER_CAPABILITIES_BONUS else
                        0
                    if (trackScore > selectedTrackScore) {
                        selectedGroup = trackGroup
                        selectedTrackIndex = trackIndex
                        selectedTrackScore = trackScore
                    }
                }
            }
        }
        if (selectedGroup == null) {
            return null
        } else {
            return ExoTrackSelection.Definition(selectedGroup, selectedTrackIndex)
        }
    }

    /**
     * Configure renderers for tunneling.
     *
     *
     * Tunneling is enabled if there is a pair of audio and video renderers for which all selected
     * tracks support tunneling in combination.
     *
     * @param mappedTrackInfo Mapped track information.
     * @param renderererFormatSupport Renderer capabilities.
     * @param rendererConfigurations The renderer configurations to update. Indices of the updated
     * configurations correspond to renderer indices in `mappedTrackInfo`.
     * @param selections Renderer selections. Indices correspond to renderer indices in `mappedTrackInfo`.
     */
    private fun maybeConfigureRenderersForTunneling(
            mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
            renderererFormatSupport: Array<Array<IntArray>>,
            rendererConfigurations: Array<RendererConfiguration?>,
            selections: Array<ExoTrackSelection?>)
    {
        // Check whether we can enable tunneling. To enable tunneling we require exactly one audio and
        // one video renderer to support tunneling and have a selection.
        var tunnelingAudioRendererIndex = -1
        // Only audio and video renderers whose every selected track reports tunneling support
        // count. A second qualifying renderer of either type stops the scan and turns tunneling
        // off, and tunneling also stays off unless one of each type was found.
        var tunnelingVideoRendererIndex = -1
        var enableTunneling = true
        for (i in 0 until mappedTrackInfo.getRendererCount()) {
            val rendererType = mappedTrackInfo.getRendererType(i)
            val selection = selections[i]
            if (
                (rendererType == C.TRACK_TYPE_AUDIO || rendererType == C.TRACK_TYPE_VIDEO) &&
                selection != null &&
                rendererSupportsTunneling(
                        renderererFormatSupport[i],
                        mappedTrackInfo.getTrackGroups(i),
                        selection
                )
            ) {
                if (rendererType == C.TRACK_TYPE_AUDIO) {
                    if (tunnelingAudioRendererIndex != -1) {
                        enableTunneling = false
                        break
                    } else {
                        tunnelingAudioRendererIndex = i
                    }
                } else {
                    if (tunnelingVideoRendererIndex != -1) {
                        enableTunneling = false
                        break
                    } else {
                        tunnelingVideoRendererIndex = i
                    }
                }
            }
        }
        enableTunneling = enableTunneling && tunnelingAudioRendererIndex != -1 && tunnelingVideoRendererIndex != -1
        if (enableTunneling) {
            // Both renderers share one configuration with tunneling enabled, replacing the DEFAULT
            // entries set earlier by selectTracks.
            val tunnelingRendererConfiguration = RendererConfiguration(true)
            rendererConfigurations[tunnelingAudioRendererIndex] = tunnelingRendererConfiguration
            rendererConfigurations[tunnelingVideoRendererIndex] = tunnelingRendererConfiguration
        }
    }

    /**
     * Returns whether a renderer supports tunneling for a [ExoTrackSelection].
     *
     * @param formatSupport The [C.FormatSupport] for each track, indexed by group index and
     * track index.
     * @param trackGroups The [TrackGroupArray].
     * @param selection The [ExoTrackSelection].
     * @return Whether the selection is tunnelable.
     */
    private fun rendererSupportsTunneling(
        formatSupport: Array<IntArray>,
        trackGroups: TrackGroupArray,
        selection: ExoTrackSelection?
    ): Boolean {
        if (selection == null) {
            return false
        }
        // Finds the selection's group among this renderer's groups, then checks each selected
        // track's tunneling bits. One track without full tunneling support makes the renderer
        // ineligible.
        val trackGroupIndex = trackGroups.indexOf(selection.trackGroup)
        for (i in 0 until selection.length()) {
            val trackFormatSupport = formatSupport[trackGroupIndex]
            val trackIndex = selection.getIndexInTrackGroup(i)
            if ((trackFormatSupport[trackIndex] and RendererCapabilities.TUNNELING_SUPPORT_MASK) != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false
            }
        }
        return true
    }

    companion object {
        private const val WITHIN_RENDERER_CAPABILITIES_BONUS = 1000
        private val NO_TRACKS = IntArray(0)

        /**
         * Orders two format values with unset counted as lowest: (unset, 5) gives -1, (5, unset)
         * gives 1, (7, 5) gives 2. Callers use only the sign.
         */
        private fun compareFormatValues(first: Int, second: Int): Int {
            return if (first == C.LENGTH_UNSET)
                        if (second == C.LENGTH_UNSET) 0 else -1
                    else
                        if (second == C.LENGTH_UNSET) 1 else first - second
        }

        /**
         * Masks the capability bits down to the support level. HANDLED passes,
         * EXCEEDS_CAPABILITIES passes only when allowExceedsCapabilities is true, and any lower
         * level fails.
         */
        protected fun isFormatSupported(formatSupport: Int, allowExceedsCapabilities: Boolean): Boolean {
            val maskedSupport = formatSupport and RendererCapabilities.FORMAT_SUPPORT_MASK
            return maskedSupport == C.FORMAT_HANDLED
                    || allowExceedsCapabilities && maskedSupport == C.FORMAT_EXCEEDS_CAPABILITIES
        }

        /**
         * Inclusive at both ends, and NO_VALUE passes, so unknown dimensions, rates or bitrates
         * never exclude a track.
         */
        private fun isFormatValueInRange(value: Int, min: Int, max: Int): Boolean {
            if (value == Format.NO_VALUE) {
                return true
            } else {
                if (value < min) {
                    return false
                } else
                    return value <= max
            }
        }

        /**
         * Returns the supported tracks sharing the most common channel count, sample rate and MIME
         * type, or NO_TRACKS unless at least two share it, and ties keep the configuration seen
         * first. Example: tracks (2ch, 48000), (2ch, 48000) and (6ch, 48000) give counts 2 and 1,
         * so indices 0 and 1 are returned.
         */
        private fun getAdaptiveAudioTracks(
                group: TrackGroup,
                formatSupport: IntArray
        ): IntArray {
            // Pick the audio configuration shared by the most supported tracks.
            val audioConfigurationTuples = HashSet<AudioConfigurationTuple>()
            var bestAudioConfiguration: AudioConfigurationTuple? = null
            var bestAudioConfigurationTrackCount: Int = 0
            for (i in 0 until group.length) {
                val format = group.getFormat(i)
                val audioConfiguration = AudioConfigurationTuple(format.channelCount, format.sampleRate, format.sampleMimeType)
                if (audioConfigurationTuples.add(audioConfiguration)) {
                    val configurationCount = getAdaptiveAudioTrackCount(
                            group, formatSupport, audioConfiguration)
                    if (configurationCount > bestAudioConfigurationTrackCount) {
                        bestAudioConfiguration = audioConfiguration
                        bestAudioConfigurationTrackCount = configurationCount
                    }
                }
            }
            if (bestAudioConfigurationTrackCount > 1) {
                // Sized by a count from the same predicate, so the second pass fills the array
                // exactly. bestAudioConfiguration is non-null here because it was recorded
                // together with a count above 1.
                val adaptiveIndices = IntArray(bestAudioConfigurationTrackCount)
                var index = 0
                for (i in 0 until group.length) {
                    if (isSupportedAdaptiveAudioTrack(
                                    group.getFormat(i),
                                    formatSupport[i],
                                    bestAudioConfiguration!!
                            )) {
                        adaptiveIndices[index++] = i
                    }
                }
                return adaptiveIndices
            }
            return NO_TRACKS
        }

        private fun getAdaptiveAudioTrackCount(group: TrackGroup,
                                               formatSupport: IntArray,
                                               configuration: AudioConfigurationTuple): Int {
            var count = 0
            for (i in 0 until group.length) {
                val format = group.getFormat(i)
                if (isSupportedAdaptiveAudioTrack(format, formatSupport[i], configuration)) {
                    count++
                }
            }
            return count
        }

        /**
         * Tracks exceeding capabilities never qualify, and a null configuration MIME type matches
         * any track type.
         */
        private fun isSupportedAdaptiveAudioTrack(format: Format,
                                                  formatSupport: Int,
                                                  configuration: AudioConfigurationTuple): Boolean {
            return (isFormatSupported(formatSupport, false)
                        && format.channelCount == configuration.channelCount
                        && format.sampleRate == configuration.sampleRate
                        && (configuration.mimeType == null || TextUtils.equals(configuration.mimeType, format.sampleMimeType)))
        }

        /**
         * Holds a channel count, sample rate and MIME type.
         */
        private class AudioConfigurationTuple(val channelCount: Int, val sampleRate: Int, val mimeType: String?) {

            /**
             * Value equality on all three fields lets the HashSet in getAdaptiveAudioTracks count
             * each configuration once. The exact class check keeps subclasses unequal.
             */
            override fun equals(obj: Any?): Boolean {
                if (this === obj) {
                    return true
                }
                if (obj == null || AudioConfigurationTuple::class.java != obj.javaClass) {
                    return false
                }
                val other = obj as AudioConfigurationTuple
                return channelCount == other.channelCount
                        && sampleRate == other.sampleRate
                        && TextUtils.equals(mimeType, other.mimeType)
            }

             /**
              * Hashes the same three fields that equals compares, so equal tuples hash alike.
              */
             override fun hashCode(): Int {
                 var result = channelCount
                 result = 31 * result + sampleRate
                 result = 31 * result + (mimeType?.hashCode() ?: 0)
                 return result
            }
        }
    }
}
