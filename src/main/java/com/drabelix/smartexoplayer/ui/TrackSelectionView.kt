/*
 * A FrameLayout that shows two lists, one of audio choices and one of subtitle choices, lets the
 * user pick one entry in each, and reports picks to registered listeners. Setting the tracks, the
 * preferences, the style or the translations rebuilds the rows through recalculateTracks. Each
 * list is built as SelectablePreference rows and handed to a TracksAdapter, which diffs old
 * against new with DiffCallback and binds TrackInfoHolder rows. A row click goes from holder to
 * adapter to onTrackClick. That call stores the new preference, which rebuilds both lists before
 * the listeners are told.
 */
package com.drabelix.smartexoplayer.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabelix.androidcore.utils.setBackgroundSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.androidcore.utils.setLayoutHeightSpecification
import com.drabelix.androidcore.utils.setLayoutMarginStartSpecification
import com.drabelix.androidcore.utils.setTextColorSpecification
import com.drabelix.androidcore.utils.setTextSizeSpecification
import com.drabelix.androidcore.utils.setTint
import com.drabelix.androidcore.utils.setTypefaceSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.style.DefaultTrackSelectionViewStyle
import com.drabelix.smartexoplayer.style.TrackSelectionStyle
import com.drabelix.smartexoplayer.tracks.ResourceTrackTypeTranslator
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.smartexoplayer.tracks.TrackTypeTranslator

/**
 * Track selection view.
 */
class TrackSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Listeners are notified in the order they were added; the same listener can be added twice
     * and is then called twice.
     */
    private val listeners: MutableList<SelectionListener> = mutableListOf()
    /**
     * Equal styles are ignored; a different one restyles the view and replaces both adapters,
     * because rows read the style only when created.
     */
    var style: TrackSelectionStyle = DefaultTrackSelectionViewStyle()
        set(value) {
            if (field == value) return
            field = value
            applyStyle(value)
        }
    var translations: TrackTypeTranslator = ResourceTrackTypeTranslator(context)
        set(value) {
            if (field == value) return
            field = value
            applyTranslations(value)
        }
    /**
     * The user's chosen audio preference; buildAudioTracks matches it first when deciding which
     * row is selected.
     */
    var audioPreference: TrackPreference = TrackPreference.DEFAULT
        set(value) {
            if (field == value) return
            field = value
            recalculateTracks()
        }
    var subtitlesPreference: TrackPreference = TrackPreference.DEFAULT
        set(value) {
            if (field == value) return
            field = value
            recalculateTracks()
        }
    var audioTracks: List<TrackInfo> = emptyList()
        set(value) {
            if (field == value) return
            field = value
            recalculateTracks()
        }
    var subtitleTracks: List<TrackInfo> = emptyList()
        set(value) {
            if (field == value) return
            field = value
            recalculateTracks()
        }

    /**
     * Assigned in init before any setter can reach recalculateTracks; applyStyle later replaces
     * them with new instances.
     */
    private lateinit var audiosAdapter: TracksAdapter
    private lateinit var subtitlesAdapter: TracksAdapter

    /**
     * The layout must be inflated before any findViewById, and the adapters must exist before
     * applyStyle, because applyStyle ends in recalculateTracks.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.track_selection, this, true)

        audiosAdapter = TracksAdapter(style, ::onTrackClick)
        subtitlesAdapter = TracksAdapter(style, ::onTrackClick)

        val audios = findViewById<RecyclerView>(R.id.tracksAudioList)
        audios.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val subtitles = findViewById<RecyclerView>(R.id.tracksSubtitlesList)
        subtitles.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        audios.adapter = audiosAdapter
        subtitles.adapter = subtitlesAdapter

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            onCloseClick()
        }

        applyStyle(style)
        applyTranslations(translations)
    }

    /**
     * New adapters are built because TracksAdapter and TrackInfoHolder capture the style when
     * constructed, and holders apply row styling only in their own init; attaching new adapters
     * drops the old holders. The final recalculateTracks fills the empty new adapters, so the diff
     * inserts every row.
     */
    private fun applyStyle(style: TrackSelectionStyle) {
        setBackgroundSpecification(this, style.background)
        findViewById<ImageView>(R.id.closeButton).apply {
            visibility = if (style.isCloseVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        findViewById<TextView>(R.id.tracksAudioTitle).apply {
            setTypefaceSpecification(this, style.titleTypeface)
            setTextSizeSpecification(this, style.titleTextSize)
            setTextColorSpecification(this, style.titleTextColor)
        }
        findViewById<TextView>(R.id.tracksSubtitlesTitle).apply {
            setTypefaceSpecification(this, style.titleTypeface)
            setTextSizeSpecification(this, style.titleTextSize)
            setTextColorSpecification(this, style.titleTextColor)
        }

        audiosAdapter = TracksAdapter(style, ::onTrackClick)
        subtitlesAdapter = TracksAdapter(style, ::onTrackClick)

        findViewById<RecyclerView>(R.id.tracksAudioList).apply {
            adapter = audiosAdapter
        }
        findViewById<RecyclerView>(R.id.tracksSubtitlesList).apply {
            adapter = subtitlesAdapter
        }

        recalculateTracks()
    }

    /**
     * Recalculation is needed because the disabled and default row titles also come from the
     * translator.
     */
    private fun applyTranslations(translations: TrackTypeTranslator) {
        findViewById<TextView>(R.id.tracksAudioTitle).apply {
            text = translations.getAudioTitle()
        }
        findViewById<TextView>(R.id.tracksSubtitlesTitle).apply {
            text = translations.getSubtitlesTitle()
        }
        recalculateTracks()
    }

    /**
     * Rows come in this order: an optional disabled row, an optional default row, then one row per
     * track. Example: allowNoAudio true, allowDefaultAudio false, tracks A and B with B selected,
     * and audioPreference DEFAULT. No row is DEFAULT, so the search falls back to B's preference
     * and selects index 2.
     */
    private fun buildAudioTracks(): List<SelectablePreference> {
        val audios = mutableListOf<SelectablePreference>()
        if (style.allowNoAudio) {
            audios.add(
                SelectablePreference(
                    "audio",
                    TrackPreference.DISABLED,
                    title = translations.getDisabledAudioName(),
                    selected = false,
                ),
            )
        }
        if (style.allowDefaultAudio) {
            audios.add(
                SelectablePreference(
                    "audio",
                    TrackPreference.DEFAULT,
                    title = translations.getDefaultAudioName(),
                    selected = false,
                ),
            )
        }
        for (track in audioTracks) {
            audios.add(
                SelectablePreference(
                    "audio",
                    style.buildTrackPreference(track),
                    title = track.name,
                    selected = false,
                ),
            )
        }
        // When no track is flagged as selected, the current preference counts as DISABLED, which
        // matches the disabled row if that row exists.
        val currentAudioPreference = audioTracks.find { it.selected }?.let {
            style.buildTrackPreference(it)
        } ?: TrackPreference.DISABLED
        // indexOfFirst marks at most one row; if two tracks produce equal preferences, only the
        // first is selected.
        var index = audios.indexOfFirst { it.preference == audioPreference }
        if (index < 0) {
            index = audios.indexOfFirst { it.preference == currentAudioPreference }
        }
        if (index < 0) {
            // Last resort: the first row that is not disabled. If the list holds only a disabled
            // row, or is empty, nothing is selected.
            index = audios.indexOfFirst { !it.preference.isDisabled }
        }
        if (index >= 0) {
            audios[index] = audios[index].copy(selected = true)
        }
        return audios
    }

    /**
     * This follows the same shape as buildAudioTracks, but the disabled row is left out whenever
     * any track is forced, so subtitles cannot be turned off then.
     */
    private fun buildSubtitleTracks(): List<SelectablePreference> {
        val subtitles = mutableListOf<SelectablePreference>()
        val hasForcedSubtitles = subtitleTracks.any { it.forced }
        if (style.allowNoSubtitles && !hasForcedSubtitles) {
            subtitles.add(
                SelectablePreference(
                    "subtitles",
                    TrackPreference.DISABLED,
                    title = translations.getDisabledSubtitleName(),
                    selected = false,
                ),
            )
        }
        if (style.allowDefaultSubtitles) {
            subtitles.add(
                SelectablePreference(
                    "subtitles",
                    TrackPreference.DEFAULT,
                    title = translations.getDefaultSubtitleName(),
                    selected = false,
                ),
            )
        }
        for (track in subtitleTracks) {
            subtitles.add(
                SelectablePreference(
                    "subtitles",
                    style.buildTrackPreference(track),
                    title = track.name,
                    selected = false,
                ),
            )
        }
        val currentSubtitlePreference = subtitleTracks.find { it.selected }?.let {
            style.buildTrackPreference(it)
        } ?: TrackPreference.DISABLED
        var index = subtitles.indexOfFirst { it.preference == subtitlesPreference }
        if (index < 0) {
            index = subtitles.indexOfFirst { it.preference == currentSubtitlePreference }
        }
        // Unlike audio, the fallback is simply the first row, which may be the disabled row.
        if (index < 0 && subtitles.isNotEmpty()) {
            index = 0
        }
        if (index >= 0) {
            subtitles[index] = subtitles[index].copy(selected = true)
        }
        return subtitles
    }

    private fun onCloseClick() {
        for (listener in listeners) {
            listener.onClose()
        }
    }

    /**
     * Assigning the preference runs its setter, so both lists are rebuilt with the new selection
     * before listeners hear of it. Clicking the row that already matches the preference does
     * nothing, and any other kind string is ignored.
     */
    private fun onTrackClick(track: SelectablePreference) {
        when (track.kind) {
            "audio" -> {
                if (audioPreference != track.preference) {
                    audioPreference = track.preference
                    for (listener in listeners) {
                        listener.onAudioSelected(track.preference)
                    }
                }
            }
            "subtitles" -> {
                if (subtitlesPreference != track.preference) {
                    subtitlesPreference = track.preference
                    for (listener in listeners) {
                        listener.onSubtitlesSelected(track.preference)
                    }
                }
            }
        }
    }

    /**
     * Both lists are rebuilt even when only one input changed; the adapter's items setter skips
     * lists that compare equal.
     */
    private fun recalculateTracks() {
        audiosAdapter.items = buildAudioTracks()
        subtitlesAdapter.items = buildSubtitleTracks()
    }

    fun addListener(listener: SelectionListener) {
        listeners.add(listener)
    }

    /**
     * Removes only the first equal entry, so a listener added twice stays registered once.
     */
    fun removeListener(listener: SelectionListener) {
        listeners.remove(listener)
    }

    /**
     * Track selection events listener.
     */
    interface SelectionListener {
        fun onClose()
        fun onAudioSelected(preference: TrackPreference)
        fun onSubtitlesSelected(preference: TrackPreference)
    }

    /**
     * kind routes a click to the audio or subtitle branch. Data class equality drives both the
     * items setter's no-op check and DiffCallback's content check.
     */
    data class SelectablePreference(
        val kind: String,
        val preference: TrackPreference,
        val title: String,
        val selected: Boolean,
    )

    /**
     * A single list row. Height, margin, text size, typeface and checkbox image are set once here;
     * bind changes only the title, the text colour and the checkbox visibility.
     */
    class TrackInfoHolder(
        private val adapter: TracksAdapter,
        itemView: View,
        private val style: TrackSelectionStyle,
    ) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.label)
        private val checkbox: ImageView = itemView.findViewById(R.id.checkbox)
        private val context: Context get() = itemView.context
        /**
         * Null until the first bind, so a click on an unbound row is ignored.
         */
        private var track: SelectablePreference? = null

        init {
            itemView.setOnClickListener {
                track?.let(adapter::onItemClicked)
            }

            setLayoutHeightSpecification(itemView, style.adapterRowHeight)
            setLayoutMarginStartSpecification(label, style.adapterRowStartOffset)
            setTextSizeSpecification(label, style.adapterRowTextSize)
            setTypefaceSpecification(label, style.adapterRowTextTypeface)
            setImageSpecification(checkbox, style.adapterRowCheckedImage)
            setTint(checkbox, style.adapterRowCheckedTint)
        }

        fun bind(track: SelectablePreference) {
            this.track = track
            val spec = if (track.selected) {
                style.adapterRowTextColorSelected
            } else {
                style.adapterRowTextColor
            }
            label.text = track.title
            // getColor may return null, and white is used then.
            label.setTextColor(spec.getColor(context) ?: Color.WHITE)
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows look the same size
            // whether checked or not.
            checkbox.visibility = if (track.selected) View.VISIBLE else View.INVISIBLE
        }
    }

    class TracksAdapter(
        private val style: TrackSelectionStyle,
        private val onClick: (SelectablePreference) -> Unit,
    ) : RecyclerView.Adapter<TrackInfoHolder>() {

        /**
         * The false argument turns off move detection, so reordered rows show up as removals and
         * insertions.
         */
        var items: List<SelectablePreference> = emptyList()
            set(value) {
                val oldItems = field
                if (oldItems == value) return
                field = value
                // Dispatch only the changes between the old and the new list
                DiffUtil
                    .calculateDiff(DiffCallback(oldItems, value), false)
                    .dispatchUpdatesTo(this)
            }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackInfoHolder {
            return TrackInfoHolder(
                this,
                LayoutInflater.from(parent.context).inflate(
                    R.layout.track_selection_item,
                    parent,
                    false,
                ),
                style,
            )
        }

        override fun onBindViewHolder(holder: TrackInfoHolder, position: Int) {
            holder.bind(items[position])
        }

        /**
         * Forwards to the onClick function given at construction, which is
         * TrackSelectionView.onTrackClick.
         */
        fun onItemClicked(track: SelectablePreference) {
            onClick(track)
        }
    }

    class DiffCallback(
        private val oldItems: List<SelectablePreference>,
        private val newItems: List<SelectablePreference>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows count as the same item when their preferences match. A change to only the selected
         * flag or the title is therefore an in-place change, not a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].preference == newItems[newItemPosition].preference
        }

        /**
         * Full data class equality includes selected, so moving the selection rebinds both the
         * previously and the newly selected rows.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
