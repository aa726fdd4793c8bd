/*
 * Base for lazily resolved booleans. getBoolean yields null unless a subclass overrides it. The
 * operators build OperatorBooleanSpecification objects instead of evaluating anything.
 */
package com.drabelix.androidcore.utils

import android.content.Context

abstract class BooleanSpecification {

    open fun getBoolean(context: Context): Boolean? {
        return null
    }

    open fun requireBoolean(context: Context): Boolean {
        // Throws NullPointerException whenever getBoolean returns null.
        return getBoolean(context)!!
    }

    infix fun and(other: BooleanSpecification): BooleanSpecification = OperatorBooleanSpecification(this, other, "&&")
    infix operator fun times(other: BooleanSpecification): BooleanSpecification = and(other)

    infix fun or(other: BooleanSpecification): BooleanSpecification = OperatorBooleanSpecification(this, other, "||")
    infix operator fun plus(other: BooleanSpecification): BooleanSpecification = or(other)

    /**
     * Passes itself as both operands with the "!" operator.
     */
    operator fun not(): BooleanSpecification = OperatorBooleanSpecification(this, this, "!")
}
