/*
 * Holds the identifiers for one ad-inserted stream and derives an id and a VOD flag from them;
 * instances are never modified, and withFallbackUrl returns a copy.
 */
package com.drabelix.smartexoplayer.model

import java.io.Serializable

class PlayerDaiModel constructor(
        val title: String?,
        val assetKey: String?,
        val apiKey: String,
        val contentSourceId: String?,
        val videoId: String?,
        val fallbackUrl: String?

) : Serializable {
    constructor(
            title: String?,
            assetKey: String?,
            apiKey: String,
            contentSourceId: String?,
            videoId: String?
    ) : this(
            title = title,
            assetKey = assetKey,
            apiKey = apiKey,
            contentSourceId = contentSourceId,
            videoId = videoId,
            fallbackUrl = null
    )

    /**
     * For assetKey null, contentSourceId "abc" and videoId "42", id is "abc42"; a null part
     * becomes the text "null".
     */
    val id = assetKey ?: (contentSourceId + videoId)
    val isVod = assetKey == null



    /**
     * Builds a new model with every other field copied, leaving this one unchanged.
     */
    fun withFallbackUrl(fallbackUrl: String?):PlayerDaiModel {
        return PlayerDaiModel(title, assetKey, apiKey,contentSourceId,videoId,fallbackUrl)

    }
}
