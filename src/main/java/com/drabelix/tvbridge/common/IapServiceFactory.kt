package com.drabelix.tvbridge.common

import android.content.Context

/**
 * A factory that builds an [IapService] implementation.
 */
interface IapServiceFactory {
    /**
     * Determine if the given context supports this service.
     */
    fun detectSupport(context: Context): Boolean

    /**
     * Create a service.
     */
    fun build(context: Context): IapService
}
