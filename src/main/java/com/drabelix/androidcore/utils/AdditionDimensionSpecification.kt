/*
 * Combines two dimension specifications with one of four operators: +, -, max or min. Equality,
 * hashing and the text form all cover both operands and the operator.
 */
package com.drabelix.androidcore.utils

import android.content.Context

import kotlin.math.max
import kotlin.math.min

class AdditionDimensionSpecification(val a: DimensionSpecification, val b: DimensionSpecification, val operator:String) : MemoizedDimensionSpecification() {

    override fun equals(other: Any?): Boolean {
        return other is AdditionDimensionSpecification && a == other.a && b == other.b && operator == other.operator
    }

    /**
     * Both sides are resolved with requireDimension before the operator is checked, so a missing
     * dimension fails first. For example, a=16 and b=4 give 12 with "-" and 4 with "min". Any
     * other operator string throws IllegalStateException.
     */
    override fun computeDimension(context: Context): Float {
        val f = a.requireDimension(context)
        val s = b.requireDimension(context)

        return when (operator) {
            "+" -> f + s
            "-" -> f - s
            "max" -> max(f, s)
            "min" -> min(f, s)
            else -> throw IllegalStateException("Unknown operator $operator")
        }
    }

    /**
     * The sum ignores order, so swapped operands share a hash code but still compare unequal.
     */
    override fun hashCode(): Int {
        return a.hashCode() + b.hashCode() + operator.hashCode()
    }

    override fun toString(): String {
        return "$a $operator $b"
    }
}
