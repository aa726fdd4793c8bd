/*
 * Declares callbacks for ad events: single ads starting, ending, being skipped or clicked, and ad
 * breaks starting or ending. Each method forwards to AdsListenerDefaults with this listener, so
 * implementers override only the events they need.
 */
package com.drabelix.smartexoplayer

interface AdsListener {
    fun onAdEnded(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdEnded(this, adGroupIndex, adIndex)

    fun onAdStarted(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdStarted(this, adGroupIndex, adIndex)

    fun onAdSkipped(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdSkipped(this, adGroupIndex, adIndex)

    fun onAdClicked(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdClicked(this, adGroupIndex, adIndex)

    fun onAdBreakStarted(adGroupIndex: Int) =
        AdsListenerDefaults.onAdBreakStarted(this, adGroupIndex)

    fun onAdBreakEnded(adGroupIndex: Int) =
        AdsListenerDefaults.onAdBreakEnded(this, adGroupIndex)
}
