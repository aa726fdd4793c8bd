/*
 * Picks a dimension from an ordered list of condition/value pairs, falling back to a default when
 * no condition holds.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import kotlin.collections.asList

class ConditionalDimensionSpecification(
    private val conditions: List<Pair<BooleanSpecification, DimensionSpecification>>,
    private val fallback: DimensionSpecification
) : MemoizedDimensionSpecification() {

    /**
     * Vararg form for writing pairs inline; fallback must be passed by name because it follows the
     * vararg.
     */
    constructor(
        vararg condition: Pair<BooleanSpecification, DimensionSpecification>,
        fallback: DimensionSpecification
    ) : this(condition.asList(), fallback)

    override fun computeDimension(context: Context): Float {
        // Conditions are tested in order and the first true one wins. For example, with (a -> 8, b
        // -> 16) and both true, the result is 8, and b's value is never resolved.
        for ((condition, value) in conditions) {
            if (condition.requireBoolean(context)) {
                return value.requireDimension(context)
            }
        }
        return fallback.requireDimension(context)
    }

    override fun equals(other: Any?): Boolean {
        return other is ConditionalDimensionSpecification &&
                conditions == other.conditions && fallback == other.fallback
    }

    override fun hashCode(): Int {
        return conditions.hashCode() + fallback.hashCode()
    }

    override fun toString(): String {
        // Renders, for example, "ConditionalDimensionSpecification(c -> v, else -> f)", with each
        // pair followed by a comma.
        return buildString {
            append("ConditionalDimensionSpecification(")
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
