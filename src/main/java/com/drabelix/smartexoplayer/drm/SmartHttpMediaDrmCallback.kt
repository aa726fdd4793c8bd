/*
 * Fetches DRM licenses and device provisioning responses over HTTP for ExoPlayer. A key request
 * resolves a license URL and builds headers whose Content-Type depends on the DRM scheme UUID. It
 * then merges in caller-set properties and POSTs the request bytes through a data source from the
 * injected factory. Provisioning POSTs an empty body to a URL that carries the signed request.
 * Caller-set properties live in one map that is locked on every access, and the nested Factory
 * builds instances pinned to a configuration's license URL.
 */
package com.drabelix.smartexoplayer.drm

import android.annotation.TargetApi
import android.net.Uri
import android.os.Build
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import com.drabelix.smartexoplayer.model.DrmConfiguration
import java.io.IOException
import java.util.HashMap
import java.util.UUID

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
open class SmartHttpMediaDrmCallback(
    private val dataSourceFactory: HttpDataSource.Factory
) : SmartMediaDrmCallback {

    private var defaultUrl: String? = null
    private var forceDefaultUrl: Boolean = false

    /**
     * Extra headers added to every key request. Because they are merged last, entries here
     * overwrite the built-in Content-Type and SOAPAction headers.
     */
    private val keyRequestProperties: MutableMap<String, String> = HashMap()

    constructor(
        defaultUrl: String?,
        dataSourceFactory: HttpDataSource.Factory
    ) : this(
        dataSourceFactory
    ) {
        this.defaultUrl = defaultUrl
        this.forceDefaultUrl = false
    }

    constructor(
        defaultUrl: String?, forceDefaultUrl: Boolean,
        dataSourceFactory: HttpDataSource.Factory
    ) : this(
        dataSourceFactory
    ) {
        this.defaultUrl = defaultUrl
        this.forceDefaultUrl = forceDefaultUrl
    }

    @Throws(IOException::class)
    private fun executePost(
        dataSourceFactory: HttpDataSource.Factory, url: String, data: ByteArray,
        requestProperties: Map<String, String>?
    ): ByteArray {
        val dataSource = dataSourceFactory.createDataSource()
        if (requestProperties != null) {
            for ((key, value) in requestProperties) {
                dataSource.setRequestProperty(key, value)
            }
        }
        // Supplying the body as post data makes this DataSpec a POST. With the length unset, the
        // whole response is read.
        val dataSpec =
            DataSpec(Uri.parse(url), data, 0, 0, C.LENGTH_UNSET.toLong(), null, DataSpec.FLAG_ALLOW_GZIP)
        var inputStream: DataSourceInputStream? = null
        return try {
            inputStream = DataSourceInputStream(dataSource, dataSpec)
            Util.toByteArray(inputStream!!)
        } finally {
            // Runs even if opening or reading threw, and closeQuietly tolerates the null that
            // remains when the stream constructor failed.
            Util.closeQuietly(inputStream)
        }
    }

    /**
     * When forceDefaultUrl is set, the stored URL wins even over a request URL. Otherwise a null
     * or empty request URL falls back to it; for example, force false, request "", default "x"
     * gives "x". A null or empty result throws IllegalArgumentException.
     */
    private fun resolveUrl(fromRequest: String?): String {
        val defaultUrl = this.defaultUrl
        val forceDefaultUrl = this.forceDefaultUrl
        return when {
            forceDefaultUrl -> defaultUrl
            fromRequest.isNullOrEmpty() -> defaultUrl
            else -> fromRequest
        }.also {
            if (it.isNullOrEmpty()) {
                throw IllegalArgumentException("Missing licenseServerUrl")
            }
        }!!
    }

    override fun clearAllKeyRequestProperties() {
        synchronized(keyRequestProperties) { keyRequestProperties.clear() }
    }

    override fun clearKeyRequestProperty(name: String) {
        Assertions.checkNotNull(name)
        synchronized(keyRequestProperties) { keyRequestProperties.remove(name) }
    }

    @Throws(IOException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val url = resolveUrl(request.licenseServerUrl)

        val requestProperties = mutableMapOf<String, String>()

        requestProperties["Content-Type"] = when (uuid) {
            C.PLAYREADY_UUID -> "text/xml"
            C.CLEARKEY_UUID -> "application/json"
            else -> "application/octet-stream"
        }

        // Add additional request properties.
        if (C.PLAYREADY_UUID == uuid) {
            requestProperties["SOAPAction"] =
                "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"
        }

        // The copy is taken under the lock so it sees a consistent map. Because it comes after the
        // built-in headers, caller values replace them on duplicate names.
        synchronized(keyRequestProperties) { requestProperties.putAll(keyRequestProperties) }

        return executePost(dataSourceFactory, url, request.data, requestProperties)
    }

    @Throws(IOException::class)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        // The signed request bytes become a query parameter on the default URL, so the POST body
        // itself stays empty.
        val url: String = request.defaultUrl + "&signedRequest=" + String(request.data)
        return executePost(dataSourceFactory, url, Util.EMPTY_BYTE_ARRAY, null)
    }

    override fun setKeyRequestProperty(name: String, value: String) {
        Assertions.checkNotNull(name)
        Assertions.checkNotNull(value)

        synchronized(keyRequestProperties) { keyRequestProperties.put(name, value) }
    }

    open class Factory : SmartMediaDrmCallback.Factory {

        override fun build(
            drm: DrmConfiguration,
            dataSourceFactory: HttpDataSource.Factory
        ): SmartHttpMediaDrmCallback {
            // Passing true here means the configuration's license URL is used even when a key
            // request names its own.
            return SmartHttpMediaDrmCallback(
                drm.drmLicenseUrl, true,
                dataSourceFactory
            )
        }
    }
}
