/*
 * Supplies an HTTP data source factory for a given user agent and an optional transfer listener.
 */
package com.drabelix.smartexoplayer.httpoverrides

import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener

interface HttpDataSourceFactoryProvider {
    fun getHttpDataSourceFactory(
        userAgent: String,
        listener: TransferListener?
    ): HttpDataSource.Factory
}
