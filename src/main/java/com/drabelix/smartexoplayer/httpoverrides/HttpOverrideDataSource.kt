/*
 * Wraps another HttpDataSource so that each open rewrites the URI and merges headers from an
 * HttpOverride before delegating. Properties set on this wrapper are stored locally and reach the
 * base source only through the DataSpec built in open. Reads, close, response data and transfer
 * listeners pass straight through. The nested Factory wraps a fresh base source for each created
 * instance, and all of them share the one override.
 */
package com.drabelix.smartexoplayer.httpoverrides

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import java.util.HashMap

/**
 * [HttpDataSource] that applies the URI changes and custom headers of an [HttpOverride] to every request.
 */
class HttpOverrideDataSource(
    private val baseSource: HttpDataSource,
    private val defaultRequestProperties: HttpDataSource.RequestProperties,
    private val httpOverride: HttpOverride
) : HttpDataSource {

    private var requestProperties = HttpDataSource.RequestProperties()
    private var dataSpec: DataSpec? = null

    override fun addTransferListener(transferListener: TransferListener) {
        baseSource.addTransferListener(transferListener)
    }

    override fun clearAllRequestProperties() {
        requestProperties.clear()
    }

    override fun clearRequestProperty(name: String) {
        requestProperties.remove(name)
    }

    override fun close() {
        baseSource.close()
    }

    override fun getResponseCode(): Int {
        return baseSource.responseCode
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return baseSource.responseHeaders
    }

    override fun getUri(): Uri? {
        return baseSource.uri
    }

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec

        // On a duplicate name, a later putAll wins. The order is factory defaults, then properties
        // set here, then the DataSpec's own headers, then the override's custom headers. For
        // example, a User-Agent present in all four ends up with the override's value.
        val headers = HashMap<String, String>()
        headers.putAll(defaultRequestProperties.snapshot)
        headers.putAll(requestProperties.snapshot)
        headers.putAll(dataSpec.httpRequestHeaders)
        headers.putAll(httpOverride.getCustomHeaders())

        // The rewrite happens on every open. As a result, getUri reports what the base source
        // gives for the rewritten request, not the original URI.
        val spec = dataSpec.buildUpon().setUri(
            httpOverride.applyUriChanges(dataSpec.uri)
        ).setHttpRequestHeaders(headers).build()

        return baseSource.open(spec)
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return baseSource.read(buffer, offset, readLength)
    }

    override fun setRequestProperty(name: String, value: String) {
        requestProperties.set(name, value)
    }

    open class Factory(
        private val baseFactory: HttpDataSource.Factory,
        private val httpOverride: HttpOverride
    ) : HttpDataSource.BaseFactory() {

        override fun createDataSourceInternal(defaultRequestProperties: HttpDataSource.RequestProperties): HttpDataSource {
            return HttpOverrideDataSource(
                baseFactory.createDataSource(),
                defaultRequestProperties,
                httpOverride
            )
        }
    }
}
