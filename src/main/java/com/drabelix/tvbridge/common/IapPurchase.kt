package com.drabelix.tvbridge.common

/**
 * An active purchase receipt.
 */
class IapPurchase(
    /**
     * The sku of the product that is purchased.
     */
    val sku: String,
    /**
     * The user id associated with the purchase.
     */
    val userId: String,

    /**
     * The receipt of the purchase.
     */
    val receipt: String
)
