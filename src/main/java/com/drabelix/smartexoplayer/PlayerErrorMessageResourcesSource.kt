/*
 * Supplies the DRM error messages of PlayerErrorMessageSource from the context's Android string
 * resources, reading each string once when the object is constructed.
 */
package com.drabelix.smartexoplayer

import android.content.Context

class PlayerErrorMessageResourcesSource(private val context: Context) : PlayerErrorMessageSource {
    override val drmSdkTooLow: String =
        context.resources.getString(R.string.error_drm_not_supported)
    override val drmUnsupportedScheme: String =
        context.resources.getString(R.string.error_drm_unsupported_scheme)
    override val drmUnknownError: String =
        context.resources.getString(R.string.error_drm_unknown)
}
