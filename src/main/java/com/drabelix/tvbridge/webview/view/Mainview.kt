/*
 * Declares the screen operations that WebViewModel calls, so the view model can drive layout,
 * navigation, messages, audio focus and purchases without holding the concrete view.
 */
package com.drabelix.tvbridge.webview.view

import com.drabelix.smartexoplayer.SmartPlayer

/**
 * What WebViewModel asks of its screen: layout of the player, the WebView, messages, audio focus
 * and purchases.
 */
interface Mainview {
    fun abandonAudioFocus()
    /**
     * A null argument is allowed here.
     */
    fun assignPlayer(player: SmartPlayer?)
    fun exitFullscreen(width: Int, height: Int, left: Int, top: Int)
    fun goFullscreen()
    fun hideKeyboard()
    fun launchIapPurchase(sku: String)
    /**
     * The URL parameters of loadUrl and setUrlToView are nullable, and so is the message of
     * showMessage.
     */
    fun loadUrl(url: String?)
    fun onBackPressed()
    /** An AudioManager AUDIOFOCUS_REQUEST_* result code. */
    fun requestAudioFocus(): Int
    fun setBlackCurtainVisibility(visibility: Int)
    fun setSubtitlesVisibility(subtitlesEnabled: Boolean)
    fun setUrlToView(urlString: String?)
    fun showMessage(message: String?)
}
