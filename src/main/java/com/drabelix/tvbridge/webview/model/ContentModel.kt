/*
 * Describes a stream to play: its URL, stream type and optional DRM settings, filled by Gson from
 * the matching JSON keys.
 */
package com.drabelix.tvbridge.webview.model

import com.google.gson.annotations.SerializedName

class ContentModel {

    @SerializedName("streamUrl")
    var streamUrl: String? = null

    @SerializedName("streamType")
    var streamType: String? = null

    @SerializedName("drmConfig")
    var drmModel: DrmModel? = null
}
