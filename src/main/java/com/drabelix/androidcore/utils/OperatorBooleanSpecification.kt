/*
 * Combines two boolean specifications with an operator string, either returning null or throwing
 * on unresolved or unknown input. Equality, hashing and toString all follow the two operands and
 * the operator.
 */
package com.drabelix.androidcore.utils

import android.content.Context

/**
 * Performs a boolean operation between two boolean specifications
 */
class OperatorBooleanSpecification(val a: BooleanSpecification, val b: BooleanSpecification, val operator: String) : BooleanSpecification() {
    override fun equals(other: Any?): Boolean {
        return other is OperatorBooleanSpecification && a == other.a && b == other.b && operator == other.operator
    }

    override fun getBoolean(context: Context): Boolean? {
        // Both operands are resolved before the operator, so there is no short-circuit: false &&
        // an unresolved right side gives null, and for "!" the right side must still resolve.
        val requiredLeft = a.getBoolean(context) ?: return null
        val requiredRight = b.getBoolean(context) ?: return null
        return when (operator) {
            "&&" -> requiredLeft && requiredRight
            "||" -> requiredLeft || requiredRight
            "!" -> !requiredLeft
            else -> null
        }
    }

    override fun hashCode(): Int {
        return a.hashCode() + b.hashCode() + operator.hashCode()
    }

    override fun requireBoolean(context: Context): Boolean {
        val requiredLeft = a.requireBoolean(context)
        val requiredRight = b.requireBoolean(context)
        return when (operator) {
            "&&" -> requiredLeft && requiredRight
            "||" -> requiredLeft || requiredRight
            "!" -> !requiredLeft
            else -> error("Unknown operator $operator")
        }
    }

    /**
     * For "!" only the left operand is shown.
     */
    override fun toString():String =
            when (operator) {
                "!" -> "!$a"
                else -> "$a $operator $b"
            }
}
