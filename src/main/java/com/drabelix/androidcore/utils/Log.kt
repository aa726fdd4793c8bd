/*
 * Only verbose output is offered; v returns android.util.Log.v's result unchanged.
 */
package com.drabelix.androidcore.utils

/**
 * Logging entry point of the library, over android.util.Log.
 */
object Log {
    @JvmStatic
    fun v(tag: String, message: String) = android.util.Log.v(tag, message)
}
