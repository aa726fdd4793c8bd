/*
 * Produces a dimension by resolving both operands and applying the operator each time
 * computeDimension runs.
 */
package com.drabelix.androidcore.utils

import android.content.Context

/**
 * A dimension multiplied ("*") or divided ("/") by a number.
 */
class MultipliedDimensionSpecification(val a: DimensionSpecification, val b: NumberSpecification, val operator: String) : MemoizedDimensionSpecification() {

    override fun equals(other: Any?): Boolean {
        return other is MultipliedDimensionSpecification && a == other.a && b == other.b && operator == other.operator
    }

    override fun computeDimension(context: Context): Float {
        val f = a.requireDimension(context)
        val s = b.requireFloat(context)

        // Example: 10 px with "*" and 1.5 gives 15, and with "/" it gives about 6.67. An unknown
        // operator throws only here, not when the object is built.
        return when (operator) {
            "*" -> f * s
            "/" -> f / s
            else -> throw IllegalStateException("Unknown operator $operator")
        }
    }

    override fun hashCode(): Int {
        return a.hashCode() + b.hashCode() + operator.hashCode()
    }

    override fun toString(): String {
        return "$a $operator $b"
    }
}
