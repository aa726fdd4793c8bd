/*
 * Mutable holder for a playback's id, name and raw JSON user and content details.
 */
package com.drabelix.tvbridge.webview.model

import com.google.gson.JsonObject

class AnalyticsPlaybackInfo {

    var id: String? = null

    var name: String? = null

    var userInfo: JsonObject? = null

    var contentInfo: JsonObject? = null

}
