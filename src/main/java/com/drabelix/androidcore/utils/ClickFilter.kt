/*
 * Debounces clicks: verifyClick accepts a click only once the ignore interval has passed since the
 * last accepted click, and rejected clicks don't extend the wait.
 */
package com.drabelix.androidcore.utils

class ClickFilter @JvmOverloads constructor(
    private val ignoreInterval: Long = defaultIgnoreInterval
) {
    private var nextClickLimit: Long = 0

    fun verifyClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val result = currentTime >= nextClickLimit
        if (result) {
            nextClickLimit = currentTime + ignoreInterval
        }
        return result
    }

    companion object {
        @JvmStatic
        var defaultIgnoreInterval: Long = 750
    }
}
