/*
 * Mutable settings that Gson fills from JSON; keys absent from the JSON keep these defaults.
 */
package com.drabelix.tvbridge.configuration

class BridgeConfig {
    var baseUrl: String = "http://tv-portal.example/"
    var userAgent: UserAgent = UserAgent()
    var isEnabledTouchSound: Boolean = false
    var drm: Drm = Drm()
}
