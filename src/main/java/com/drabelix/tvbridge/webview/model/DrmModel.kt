/*
 * DRM settings for a stream as read by Gson; each field stays null when the JSON leaves it out.
 */
package com.drabelix.tvbridge.webview.model

import com.google.gson.annotations.SerializedName

class DrmModel {

    @SerializedName("drmSchemeUuid")
    var drmSchemeUuid: String? = null

    @SerializedName("drmLicenseUrl")
    var drmLicenseUrl: String? = null

    @SerializedName("multiSessionEnabled")
    var multiSessionEnabled: Boolean? = null

    @SerializedName("overrideDrmCallback")
    var overrideDrmCallback: Boolean? = null

    /**
     * Read from the JSON key drmCustomData, not from a key named after the property.
     */
    @SerializedName("drmCustomData")
    var keyRequestProperties: MutableMap<String, String>? = null
}
