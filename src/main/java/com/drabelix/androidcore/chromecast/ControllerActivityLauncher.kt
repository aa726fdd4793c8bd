/*
 * Wraps a lambda as a single-method launch callback that ChromecastPresenter hands to its media
 * handler.
 */
package com.drabelix.androidcore.chromecast

interface ControllerActivityLauncher {
  fun launch()
}

fun ControllerActivityLauncher(block: () -> Unit): ControllerActivityLauncher {
  return object : ControllerActivityLauncher {
    override fun launch() {
      block()
    }
  }
}
