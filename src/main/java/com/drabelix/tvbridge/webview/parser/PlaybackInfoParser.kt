/*
 * Parses a JSON string into AnalyticsPlaybackInfo with Gson; null input yields null, and malformed
 * input throws.
 */
package com.drabelix.tvbridge.webview.parser

import com.google.gson.Gson
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo

object PlaybackInfoParser {

    fun parse(serialized: String?): AnalyticsPlaybackInfo? {
        return Gson().fromJson(serialized, AnalyticsPlaybackInfo::class.java)
    }

}
