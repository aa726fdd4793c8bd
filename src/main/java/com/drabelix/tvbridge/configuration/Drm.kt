/*
 * DRM settings. Gson fills the private override flag, and callers read it through
 * shouldOverrideDrmCallback.
 */
package com.drabelix.tvbridge.configuration

class Drm {
    var isMultiSessionEnabled: Boolean = false
    private var overrideDrmCallback: Boolean = false

    fun shouldOverrideDrmCallback(): Boolean {
        return overrideDrmCallback
    }
}
