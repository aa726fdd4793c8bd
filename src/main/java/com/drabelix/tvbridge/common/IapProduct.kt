package com.drabelix.tvbridge.common

/**
 * A product that can be purchased.
 */
class IapProduct(
    val title: String,
    val description: String,
    val price: String,
    val icon: String,
    val type: String,
    val sku: String
) {
    /**
     * These are the values expected in type. They are compared as plain strings, and the
     * constructor does not reject other values.
     */
    companion object {
        /**
         * Indicates that the product is subscription based.
         */
        const val TYPE_SUBSCRIPTION = "SUBSCRIPTION"

        /**
         * Indicates that the product grants an entitlement.
         */
        const val TYPE_ENTITLED = "ENTITLED"

        /**
         * Indicates that the product is an item that is consumed.
         */
        const val TYPE_CONSUMABLE = "CONSUMABLE"
    }
}
