/*
 * Declares three read-only DRM error message strings for implementers to supply.
 */
package com.drabelix.smartexoplayer

interface PlayerErrorMessageSource {
    val drmSdkTooLow: String
    val drmUnsupportedScheme: String
    val drmUnknownError: String
}
