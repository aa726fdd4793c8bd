/*
 * Caches computeDimension's result per context in a weakly keyed map, so getDimension computes
 * once per context and returns the stored value after; entries drop when their context is
 * collected.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import java.util.WeakHashMap

/**
 * Implement [DimensionSpecification] and store calculated results for subsequent calls.
 */
abstract class MemoizedDimensionSpecification: DimensionSpecification() {
    private val cache = WeakHashMap<Context, Float>()

    protected abstract fun computeDimension(context: Context): Float

    override fun getDimension(context: Context): Float? {
        cache[context]?.let { return it }
        if (context in cache) return null
        return computeDimension(context).also {
            cache[context] = it
        }
    }
}
