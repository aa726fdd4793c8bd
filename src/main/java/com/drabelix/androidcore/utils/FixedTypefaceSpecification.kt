/*
 * Wraps one Typeface so it can be used wherever a TypefaceSpecification is expected; both
 * getTypeface overloads return that same value whatever the context, and equality and hashing
 * follow the wrapped Typeface.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

/** A TypefaceSpecification that directly returns a Typeface. */
class FixedTypefaceSpecification(val value: Typeface) : TypefaceSpecification() {
    override fun equals(other: Any?): Boolean {
        return other is FixedTypefaceSpecification && value == other.value
    }

    public override fun getTypeface(): Typeface {
        return value
    }

    public override fun getTypeface(context: Context): Typeface? {
        return value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "FixedTypefaceSpecification($value)"
    }
}
