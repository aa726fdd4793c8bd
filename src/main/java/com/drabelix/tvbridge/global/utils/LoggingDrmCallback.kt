/*
 * Subclasses SmartHttpMediaDrmCallback and forwards key requests to it unchanged, with a factory
 * that lets the player create one per DRM session.
 */
package com.drabelix.tvbridge.global.utils

import android.util.Base64
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.drabelix.smartexoplayer.drm.SmartHttpMediaDrmCallback
import com.drabelix.smartexoplayer.drm.SmartMediaDrmCallback
import com.drabelix.smartexoplayer.model.DrmConfiguration
import java.io.IOException
import java.util.UUID

class LoggingDrmCallback(
    private val licenseUrl: String?,
    forceDefaultUrl: Boolean,
    dataSourceFactory: HttpDataSource.Factory
) : SmartHttpMediaDrmCallback(licenseUrl, forceDefaultUrl, dataSourceFactory) {

    companion object {
        private const val TAG = "DrmCallback"
    }

    private fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.DEFAULT)

    @Throws(IOException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // Delegates unchanged, so license URL choice, headers and the request itself are handled
        // by SmartHttpMediaDrmCallback.
        return super.executeKeyRequest(uuid, request)
    }

    class Factory(
        private val licenseUrl: String?,
        private val forceDefaultUrl: Boolean
    ) : SmartMediaDrmCallback.Factory {
        /**
         * The DRM configuration is not read; each build creates a new callback with the factory's
         * license URL and force flag and the supplied data source factory.
         */
        override fun build(
            drm: DrmConfiguration,
            dataSourceFactory: HttpDataSource.Factory
        ): SmartMediaDrmCallback = LoggingDrmCallback(licenseUrl, forceDefaultUrl, dataSourceFactory)
    }
}
