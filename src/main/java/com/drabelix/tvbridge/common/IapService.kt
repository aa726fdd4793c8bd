package com.drabelix.tvbridge.common

import android.app.Activity

/**
 * A service that manages in-app purchases.
 */
interface IapService {
    /**
     * Initialize the service.
     */
    fun initialize()

    /**
     * Set a callback for this service.
     */
    fun setCallback(callback: IapCallback?)

    /**
     * Get product details for the given skus.
     *
     * @param skus The skus to get details for.
     */
    fun getProducts(skus: List<String>)

    /**
     * Start a purchase for the given sku.
     *
     * @param sku The sku to be purchased.
     */
    fun purchase(activity: Activity, sku: String)

    /**
     * Acknowledge the given receipt.
     *
     * @param receipt The receipt to acknowledge.
     */
    fun acknowledgeReceipt(receipt: String)

    /**
     * Check for recent purchases.
     */
    fun checkNewPurchases()

    /**
     * Destroy this service.
     */
    fun destroy()
}
