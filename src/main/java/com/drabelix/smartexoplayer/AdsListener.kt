package com.drabelix.smartexoplayer

interface AdsListener {
    @JvmDefault
    fun onAdEnded(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdEnded(this, adGroupIndex, adIndex)

    @JvmDefault
    fun onAdStarted(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdStarted(this, adGroupIndex, adIndex)

    @JvmDefault
    fun onAdSkipped(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdSkipped(this, adGroupIndex, adIndex)

    @JvmDefault
    fun onAdClicked(adGroupIndex: Int, adIndex: Int) =
        AdsListenerDefaults.onAdClicked(this, adGroupIndex, adIndex)

    @JvmDefault
    fun onAdBreakStarted(adGroupIndex: Int) =
        AdsListenerDefaults.onAdBreakStarted(this, adGroupIndex)

    @JvmDefault
    fun onAdBreakEnded(adGroupIndex: Int) =
        AdsListenerDefaults.onAdBreakEnded(this, adGroupIndex)
}
