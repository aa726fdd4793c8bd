/*
 * Builds HTTP data source factories whose sources apply an HttpOverride. It configures a
 * DefaultHttpDataSource factory with the user agent and transfer listener, then wraps it in
 * HttpOverrideDataSource.Factory.
 */
package com.drabelix.smartexoplayer.httpoverrides

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

class HttpOverrideDataSourceFactoryProvider(
    val httpOverride: HttpOverride
) : HttpDataSourceFactoryProvider {
    override fun getHttpDataSourceFactory(userAgent: String, listener: TransferListener?): HttpDataSource.Factory {
        val baseFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setTransferListener(listener)

        return HttpOverrideDataSource.Factory(baseFactory, httpOverride)
    }
}
