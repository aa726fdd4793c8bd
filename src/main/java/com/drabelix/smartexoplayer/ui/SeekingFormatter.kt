/*
 * RewindForwardAmountHelper passes it the current-minus-seek-from amount to label.
 */
package com.drabelix.smartexoplayer.ui

/**
 * Formats a seek amount in milliseconds (negative backwards) for display.
 */
interface SeekingFormatter {
    fun format(amountMs: Long): String
}
