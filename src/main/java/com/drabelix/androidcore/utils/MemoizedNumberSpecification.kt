/*
 * Caches per Context: getNumber checks the map first and calls calculate only on a miss, then
 * stores the result.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import java.util.WeakHashMap

/**
 * Implement [NumberSpecification] and store calculated results for subsequent calls.
 */
abstract class MemoizedNumberSpecification : NumberSpecification() {
    /**
     * Weak keys let a Context be collected while it still has a cached entry.
     */
    private val cache = WeakHashMap<Context, Float>()

    protected abstract fun calculate(context: Context): Float

    /**
     * Each Context calculates its number once. Later calls return the stored value.
     */
    override fun getNumber(context: Context): Number? {
        // A stored value wins even if calculate would now give a different one, for example after
        // a resource change on the same Context.
        cache[context]?.let { return it }
        return calculate(context).also {
            cache[context] = it
        }
    }
}
