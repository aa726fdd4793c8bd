package com.drabelix.tvbridge.common

/**
 * An exception thrown by [IapService] when there is a failure from an operation.
 *
 * @param status A status code indicating the issue with this exception
 */
open class IapException(val status: String, message: String, cause: Exception?) : Exception(message, cause) {
    /**
     * The message is built from the status. For example, STATUS_FAILED gives "In-app payment
     * failed: FAILED".
     */
    constructor(status: String): this(status, "In-app payment failed: $status", null)
    /**
     * Uses the cause's message when one exists. If cause is null or has no message, it falls back
     * to the status message.
     */
    constructor(status: String, cause: Exception?): this(status, cause?.message ?: "In-app payment failed: $status", cause)
    companion object {
        /**
         * Indicates that the action cannot be completed because it is not supported.
         */
        const val STATUS_NOT_SUPPORTED = "NOT_SUPPORTED"

        /**
         * Indicates that the action cannot be completed because the given sku is invalid.
         */
        const val STATUS_INVALID_SKU = "INVALID_SKU"

        /**
         * Indicates that the action cannot be completed because it has already been purchased from.
         */
        const val STATUS_ALREADY_PURCHASED = "ALREADY_PURCHASED"

        /**
         * Indicates that the action failed.
         */
        const val STATUS_FAILED = "FAILED"
    }
}
