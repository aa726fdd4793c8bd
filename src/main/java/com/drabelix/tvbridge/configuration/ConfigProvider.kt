/*
 * Looks up the raw resource named configuration at run time, parses it with Gson into a
 * BridgeConfig, and hands the result or an error message to the callback. The callback runs
 * synchronously, on the calling thread, before load returns.
 */
package com.drabelix.tvbridge.configuration

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources

import com.google.gson.Gson

import java.io.InputStreamReader

object ConfigProvider {
    fun load(context: Context, callback: ConfigCallback) {
        @SuppressLint("DiscouragedApi") val identifier =
            context.resources.getIdentifier("configuration", "raw", context.packageName)
        if (identifier == Resources.ID_NULL) {
            callback.onConfigError("Configuration is missing @raw/configuration")
            return
        }

        try {
            // use closes the stream even when parsing fails. An exception thrown inside
            // onConfigLoaded is also caught below, which then triggers onConfigError.
            context.resources.openRawResource(identifier).use { inputStream ->
                callback.onConfigLoaded(
                    Gson().fromJson(
                        InputStreamReader(inputStream),
                        BridgeConfig::class.java,
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onConfigError("Failed to read the input stream")
        }
    }
}
