/*
 * Divides one dimension by another to get a unitless ratio, resolving both in pixels at call time.
 * An operand that cannot be resolved, or a divisor of zero, gives null instead of an exception or
 * infinity.
 */
package com.drabelix.androidcore.utils

import android.content.Context

class DividedDimensionsNumberSpecification(
    val a: DimensionSpecification,
    val b: DimensionSpecification
) : NumberSpecification() {
    override fun requireInteger(context: Context): Int {
        // Truncates toward zero, so a ratio of 2.9 gives 2.
        return requireFloat(context).toInt()
    }

    override fun equals(other: Any?) =
        other is DividedDimensionsNumberSpecification &&
                a == other.a && b == other.b

    override fun toString() = "$a / $b"

    override fun getNumber(context: Context): Number? = getFloat(context)

    override fun getFloat(context: Context): Float? {
        val dividendDimension = a.getDimension(context)
        if (dividendDimension != null) {
            // The divisor is resolved only when the dividend resolved.
            val divisorDimension = b.getDimension(context)
            if (divisorDimension != null && divisorDimension != 0f) {
                return dividendDimension / divisorDimension
            }
        }
        return null
    }

    override fun hashCode() = a.hashCode() + b.hashCode()
}
