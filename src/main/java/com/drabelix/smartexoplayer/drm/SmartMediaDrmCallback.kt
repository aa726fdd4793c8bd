/*
 * Extends ExoPlayer's MediaDrmCallback with setting, removing and clearing extra key-request
 * headers by name. It also adds a factory that builds a callback from a DRM configuration and an
 * HTTP data source factory.
 */
package com.drabelix.smartexoplayer.drm

import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.drabelix.smartexoplayer.model.DrmConfiguration

interface SmartMediaDrmCallback : MediaDrmCallback {
    fun clearKeyRequestProperty(name: String)
    fun clearAllKeyRequestProperties()
    fun setKeyRequestProperty(name: String, value: String)

    interface Factory {
        fun build(
            drm: DrmConfiguration,
            dataSourceFactory: HttpDataSource.Factory
        ): MediaDrmCallback
    }
}
