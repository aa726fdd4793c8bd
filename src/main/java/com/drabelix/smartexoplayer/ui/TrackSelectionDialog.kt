/*
 * Hosts a TrackSelectionView in a dialog without a title and dismisses itself when the view
 * reports close.
 */
package com.drabelix.smartexoplayer.ui

import android.app.Dialog
import android.view.Window
import com.drabelix.smartexoplayer.tracks.TrackPreference

/**
 * A dialog showing a TrackSelectionView; the view's close button dismisses it. The picks are
 * read from the view by whoever listens for the dismissal.
 */
open class TrackSelectionDialog(val trackSelectionView: TrackSelectionView) :
    Dialog(trackSelectionView.context), TrackSelectionView.SelectionListener {

    init {
        // The title feature has to be requested before the content is set, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(trackSelectionView)
        trackSelectionView.addListener(this)
    }

    override fun onClose() = dismiss()

    /**
     * Single audio or subtitle picks are ignored here; the dialog stays open until the view closes
     * it.
     */
    override fun onAudioSelected(preference: TrackPreference) {}

    override fun onSubtitlesSelected(preference: TrackPreference) {}
}
