/*
 * Fetches DRM licenses and provisioning responses over HTTP for the player's DRM sessions. A key
 * request picks the request's own license URL or the fallback URL. It builds headers from fixed
 * values plus the properties callers have set, and sends the challenge Base64- and URL-encoded as
 * a query parameter on a GET. The license bytes come from that request's JSON reply. Provisioning
 * goes through an HttpDataSource from the injected factory instead, and every read or write of the
 * caller-set header map is done under that map's own lock.
 */
package com.drabelix.tvbridge.global.utils

import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import com.drabelix.smartexoplayer.drm.SmartMediaDrmCallback
import com.drabelix.smartexoplayer.model.DrmConfiguration
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * When forceDefaultLicenseUrl is true, defaultLicenseUrl is used even if a key request carries its
 * own license URL.
 */
class HttpMediaDrmCallback(
        private val defaultLicenseUrl: String?,
        private val forceDefaultLicenseUrl: Boolean,
        private val dataSourceFactory: HttpDataSource.Factory)
    : SmartMediaDrmCallback {

    companion object {
        private const val TAG = "DrmCallback"

        /**
         * Expects a JSON body whose getWidevineLicenseResponse.license field holds the Base64
         * license. The headers go with the request. Malformed URL, I/O and JSON failures are
         * printed and thrown on, so the DRM session reports them.
         */
        private fun executeGet(urlString: String, headers: Map<String, String?>): ByteArray {
            try {
                val url = URL(urlString)
                val urlConnection = url.openConnection()
                // Headers have to be set before getInputStream, because that call connects and
                // request properties can no longer change afterwards.
                headers.forEach { (name, value) -> urlConnection.setRequestProperty(name, value) }
                val reader = BufferedReader(
                    InputStreamReader(
                            urlConnection.getInputStream()
                    )
                )

                val s = StringBuilder()
                var curLine: String?
                try {
                    // readLine drops line terminators, so a multi-line JSON body is joined into
                    // one line, which JSONObject still parses because whitespace between tokens is
                    // optional.
                    while (reader.readLine().also { curLine = it } != null) {
                        s.append(curLine)
                    }
                } finally {
                    // The reader is closed even when a read throws, and the exception then reaches
                    // the catch blocks below.
                    reader.close()
                }

                val json = JSONObject(s.toString())

                // A reply without this object or its license string throws JSONException, which is
                // rethrown below.
                val licenseResponse = json.getJSONObject("getWidevineLicenseResponse")
                val license = licenseResponse.getString("license")

                return android.util.Base64.decode(
                    license,
                        android.util.Base64.NO_WRAP
                )
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } catch (e: JSONException) {
                e.printStackTrace()
                throw e
            }
        }

        @Throws(IOException::class)
        private fun executePost(
                dataSourceFactory: HttpDataSource.Factory,
                url: String,
                data: ByteArray,
                requestProperties: Map<String, String>?): ByteArray {

            Log.d("DrmCallback", "executePost")

            var inputStream: DataSourceInputStream? = null

            try {
                val dataSource = dataSourceFactory.createDataSource()!!
                if (requestProperties != null) {
                    for (entry in requestProperties.entries)
                        dataSource.setRequestProperty(entry.key, entry.value)
                }

                // The request data becomes the HTTP body, reading starts at position 0,
                // LENGTH_UNSET reads to the end of the response, and the response may be
                // gzip-compressed.
                val dataSpec = DataSpec(Uri.parse(url), data,0,0,C.LENGTH_UNSET.toLong(),null,DataSpec.FLAG_ALLOW_GZIP)
                inputStream = DataSourceInputStream(dataSource, dataSpec)

                // The whole response is buffered in memory and returned as the provisioning reply.
                return Util.toByteArray(inputStream)
            } finally {
                // Runs both after a successful read and when opening or reading fails.
                Util.closeQuietly(inputStream)
            }
        }

        fun appendQuery(url: String?, appendQuery: String): String {
            val parsedUri = Uri.parse(url)
            val oldQuery = parsedUri.query

            val builder = StringBuilder()
            builder.append(parsedUri.scheme)
            builder.append("://")
            builder.append(parsedUri.authority)
            builder.append(parsedUri.path)
            // The "?" is always written because the joined query is never empty when appendQuery
            // is not.
            builder.append("?")

            // Join the old query portion and the new query portion with an "&" if an old query
            // exists. Otherwise only use the new query portion.
            val query = if ((oldQuery != null)) "$oldQuery&$appendQuery" else appendQuery

            builder.append(query)
            return builder.toString()
        }
    }

    /**
     * @param defaultLicenseUrl The default license URL. Used for key requests that do not specify
     * their own license URL.
     * @param dataSourceFactory A factory from which to obtain [HttpDataSource] instances.
     */
    constructor(defaultLicenseUrl: String, dataSourceFactory: HttpDataSource.Factory) : this(
            defaultLicenseUrl, false, dataSourceFactory)

    /**
     * Headers added to every key request; guarded by synchronizing on the map itself.
     */
    private val keyRequestProperties: HashMap<String, String?>

    init {
        keyRequestProperties = HashMap();
    }

    @Throws(UnsupportedEncodingException::class)
    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        Log.d("DrmCallback", "executeKeyRequest")
        var url: String? = request.licenseServerUrl
        // For example, a request whose licenseServerUrl is "" falls back to defaultLicenseUrl, as
        // does every request when forceDefaultLicenseUrl is set.
        if (forceDefaultLicenseUrl || url.isNullOrEmpty()) url = this.defaultLicenseUrl

        val headers = HashMap<String, String?>()
        headers["Content-Type"] = "text/plain"

        // Only PlayReady requests get the SOAPAction header; other schemes send just Content-Type
        // plus any caller properties.
        if (C.PLAYREADY_UUID == uuid) headers["SOAPAction"] = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"

        // Copied after the fixed headers, so a caller property with the same name overrides them;
        // the copy under the lock gives this request a snapshot that later setters can't change.
        synchronized(keyRequestProperties) { headers.putAll(keyRequestProperties) }

        val data = request.data
        val encodedRequestData = android.util.Base64.encodeToString(
                data,
                android.util.Base64.NO_WRAP
        )
        // Base64 output can contain "+", "/" and "=", which are reserved in a query string, so the
        // challenge is URL-encoded as well.
        val encodedQuery = URLEncoder.encode(encodedRequestData, "UTF-8")

        return executeGet(appendQuery(url, "_widevineChallenge=$encodedQuery"), headers)
    }

    @Throws(IOException::class)
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        Log.d("DrmCallback", "executeProvisionRequest")
        // Kotlin's String(ByteArray) decodes the data as UTF-8, and the result is appended without
        // URL encoding after an "&".
        val url = request.defaultUrl + "&signedRequest=" + String(request.data)
        // Provisioning sends an empty body and none of the key request properties.
        return executePost(dataSourceFactory, url,ByteArray(0),null)
    }

    override fun setKeyRequestProperty(name: String, value: String) {
        Log.d("DrmCallback", "setKeyRequestProperty")
        Assertions.checkNotNull(name)
        Assertions.checkNotNull(value)
        // A second call with the same name replaces the earlier value.
        synchronized(keyRequestProperties) { keyRequestProperties[name] = value }
    }

    override fun clearKeyRequestProperty(name: String) {
        Log.d("DrmCallback", "clearKeyRequestProperty")
        Assertions.checkNotNull(name)
        synchronized(keyRequestProperties) { keyRequestProperties.remove(name) }
    }

    override fun clearAllKeyRequestProperties() {
        Log.d("DrmCallback", "clearAllKeyRequestProperties")
        synchronized(keyRequestProperties) { keyRequestProperties.clear() }
    }

    /**
     * [SmartMediaDrmCallback.Factory] for [HttpMediaDrmCallback].
     */
    class Factory(
            private val licenseUrl: String?,
            private val forceDefaultUrl: Boolean
    ) : SmartMediaDrmCallback.Factory {
        /**
         * The DRM configuration is not read; each build returns a new callback with its own empty
         * property map.
         */
        override fun build(
                drm: DrmConfiguration,
                dataSourceFactory: HttpDataSource.Factory
        ): SmartMediaDrmCallback = HttpMediaDrmCallback(licenseUrl, forceDefaultUrl, dataSourceFactory)
    }
}
