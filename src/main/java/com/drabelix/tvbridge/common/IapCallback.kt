package com.drabelix.tvbridge.common

/**
 * A utility interface that the [IapService] uses to communicate its response back.
 *
 * All callbacks are implied to occur when the operation is completed.
 */
interface IapCallback {
    /**
     * A callback triggered when [IapService.checkNewPurchases] is called and finished.
     *
     * @param result The result of the operation, a list containing the most recent purchases.
     */
    fun checkNewPurchasesFinished(result: List<IapPurchase>)

    /**
     * A callback triggered when [IapService.checkNewPurchases] is called and failed.
     *
     * @param exception The exception that occurred.
     */
    fun checkNewPurchasesFinished(exception: Exception)

    /**
     * A callback triggered when [IapService.getProducts] is called and finished.
     *
     * @param result The result of the operation. A list with [IapProduct] matching the given skus.
     * @param missing A list of skus that was not found or available to purchase.
     */
    fun getProductsFinished(result: List<IapProduct>, missing: List<String>)

    /**
     * A callback triggered when [IapService.getProducts] is called and failed.
     *
     * @param exception The exception that occurred.
     */
    fun getProductsFinished(exception: Exception)

    /**
     * A callback triggered when [IapService.purchase] is called and finished.
     *
     * @param result The result of the operation.
     */
    fun purchaseFinished(result: IapPurchase)

    /**
     * A callback triggered when [IapService.purchase] is called and failed.
     *
     * @param exception The exception that occurred.
     */
    fun purchaseFinished(exception: Exception)

    /**
     * A callback triggered when [IapService.acknowledgeReceipt] is called and finished.
     */
    fun acknowledgeReceiptFinished(exception: Exception?)
}
