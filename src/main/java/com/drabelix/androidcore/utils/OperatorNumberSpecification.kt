/*
 * Combines two number specifications lazily: both are resolved as floats on every getNumber call
 * and only then combined.
 */
package com.drabelix.androidcore.utils

import android.content.Context

/**
 * Applies "+", "-", "*" or "/" to the two operands as floats. Null when either side is null.
 */
class OperatorNumberSpecification(val a: NumberSpecification, val b: NumberSpecification, val operator: String) : NumberSpecification() {

    /**
     * Example: a first operand of 3, a second of 4 and operator "-" give -1.0, and that Float is
     * returned as a Number.
     */
    override fun getNumber(context: Context): Number? {
        val f = a.getFloat(context) ?: return null
        val s = b.getFloat(context) ?: return null

        // Any other operator throws when the number is resolved, not when the object is built.
        return when (operator) {
            "+" -> f + s
            "-" -> f - s
            "*" -> f * s
            "/" -> f / s
            else -> throw IllegalStateException("Unknown operator $operator")
        }
    }

    /**
     * Equality is ordered, so 3 - 4 and 4 - 3 are not equal, even though the summed hash gives
     * both the same value.
     */
    override fun equals(other: Any?): Boolean {
        return other is OperatorNumberSpecification && a == other.a && b == other.b && operator == other.operator
    }

    override fun hashCode(): Int {
        return a.hashCode() + b.hashCode() + operator.hashCode()
    }

    override fun toString(): String {
        return "$a $operator $b"
    }
}
