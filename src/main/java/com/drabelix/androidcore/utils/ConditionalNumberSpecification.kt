/*
 * Chooses a float from ordered condition/number pairs, using the fallback number when every
 * condition is false.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import kotlin.collections.asList

class ConditionalNumberSpecification(
    private val conditions: List<Pair<BooleanSpecification, NumberSpecification>>,
    private val fallback: NumberSpecification
) : MemoizedNumberSpecification() {

    constructor(
        vararg condition: Pair<BooleanSpecification, NumberSpecification>,
        fallback: NumberSpecification
    ) : this(condition.asList(), fallback)

    /**
     * The first condition that requires true decides, and an empty list returns the fallback
     * directly; anything thrown by requireBoolean or requireFloat is not caught here.
     */
    override fun calculate(context: Context): Float {
        for ((condition, value) in conditions) {
            if (condition.requireBoolean(context)) {
                return value.requireFloat(context)
            }
        }
        return fallback.requireFloat(context)
    }

    override fun equals(other: Any?): Boolean {
        return other is ConditionalNumberSpecification &&
                conditions == other.conditions && fallback == other.fallback
    }

    /**
     * Summing both hashes agrees with equals, which compares the same two fields; list order
     * matters, because a List hash depends on element order.
     */
    override fun hashCode(): Int {
        return conditions.hashCode() + fallback.hashCode()
    }

    override fun toString(): String {
        return buildString {
            append("ConditionalNumberSpecification(")
            for ((condition, value) in conditions) {
                append(condition)
                append(" -> ") // arrow
                append(value)
                append(", ")
            }
            append("else -> ")
            append(fallback)
            append(")")
        }
    }
}
