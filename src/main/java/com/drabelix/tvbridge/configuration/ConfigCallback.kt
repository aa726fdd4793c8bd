/*
 * Reports the result of a configuration load: either a parsed config or an error text.
 */
package com.drabelix.tvbridge.configuration

interface ConfigCallback {
    fun onConfigLoaded(config: BridgeConfig?)
    fun onConfigError(error: String?)
}
