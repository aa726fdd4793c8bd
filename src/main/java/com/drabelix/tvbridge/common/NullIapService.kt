/*
 * Implements IapService as a stub: initialize and destroy do nothing, and every request at once
 * reports failure with an UnsupportedOperationException through the stored callback. If no
 * callback has been set, requests are dropped without any report.
 */
package com.drabelix.tvbridge.common

import android.app.Activity

/**
 * An [IapService] that does not do anything.
 */
open class NullIapService : IapService {
    private var callback: IapCallback? = null

    override fun initialize() {
    }

    override fun setCallback(callback: IapCallback?) {
        this.callback = callback
    }

    override fun getProducts(skus: List<String>) {
        callback?.getProductsFinished(UnsupportedOperationException())
    }

    override fun purchase(activity: Activity, sku: String) {
        callback?.purchaseFinished(UnsupportedOperationException())
    }

    override fun acknowledgeReceipt(receipt: String) {
        // A non-null exception here is how acknowledgeReceiptFinished signals failure.
        callback?.acknowledgeReceiptFinished(UnsupportedOperationException())
    }

    override fun checkNewPurchases() {
        callback?.checkNewPurchasesFinished(UnsupportedOperationException())
    }

    override fun destroy() {
    }
}
