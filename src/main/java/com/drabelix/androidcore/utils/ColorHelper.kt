/*
 * Formats a color as #RRGGBB, dropping alpha: 0x80FF0000 gives #FF0000.
 */
package com.drabelix.androidcore.utils

object ColorHelper {
    @JvmStatic
    fun colorToString(color: Int): String {
        return "#%06X".format(0xFFFFFF and color)
    }
}
