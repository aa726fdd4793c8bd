/*
 * Loads a typeface from an asset path and keeps it in a process-wide cache keyed by path and
 * shared by all instances. Equality and hashing depend only on the path.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

import java.util.concurrent.ConcurrentHashMap

class AssetTypefaceSpecification(val path: String) : TypefaceSpecification() {

    override fun equals(other: Any?): Boolean {
        return other is AssetTypefaceSpecification && path == other.path
    }

    /**
     * Without a context no asset can be read, so the default typeface is returned.
     */
    override fun getTypeface(): Typeface {
        return Typeface.DEFAULT
    }

    override fun getTypeface(context: Context): Typeface? {
        // When two threads load at once, putIfAbsent returns the earlier winner, so all callers
        // share one instance. Failed loads return null and are not cached, so they are retried on
        // the next call.
        return cache[path] ?: retrieveTypeface(context)?.let { cache.putIfAbsent(path, it) ?: it }
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun toString(): String {
        return "AssetTypefaceSpecification($path)"
    }

    private fun retrieveTypeface(context: Context): Typeface? {
        return try {
            Typeface.createFromAsset(context.assets, path)
        }
        catch (_: RuntimeException) {
            null
        }
    }

    companion object {
        private val cache: ConcurrentHashMap<String, Typeface> = ConcurrentHashMap()
    }
}
