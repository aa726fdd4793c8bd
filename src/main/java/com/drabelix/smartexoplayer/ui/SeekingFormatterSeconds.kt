/*
 * Turns a seek amount into a localised label through a string resource.
 */
package com.drabelix.smartexoplayer.ui

import android.content.Context
import com.google.android.exoplayer2.C
import com.drabelix.smartexoplayer.R

/**
 * Formats a seek amount as signed whole seconds, e.g. 20000 gives "+20 s" and -10000 "-10 s".
 */
class SeekingFormatterSeconds(private val context: Context) : SeekingFormatter {
    /**
     * Integer division truncates toward zero: 15500 gives 15 and -10500 gives -10 before the
     * resource format is applied.
     */
    override fun format(amountMs: Long): String =
        context.getString(R.string.player_controls_seek_amount, amountMs / C.MILLIS_PER_SECOND)
}
