package com.drabelix.androidcore.utils

import android.content.Context
import java.util.Objects

/**
 * Describes a size in pixels that is resolved against a Context. The operators below build
 * expressions that are evaluated only when a dimension is requested.
 */
abstract class DimensionSpecification {

    /**
     * Returns the dimension as a float value in pixels or `null` if the dimension cannot be computed.
     */
    open fun getDimension(context: Context): Float? {
        return null
    }

    /**
     * Returns the dimension as a float value in pixels or throws a [NullPointerException] if it
     * cannot be computed.
     */
    open fun requireDimension(context: Context): Float {
        val result = getDimension(context)
        // Throws NullPointerException whenever getDimension returns null. The base getDimension
        // always returns null.
        return Objects.requireNonNull<Float>(result)
    }

    /**
     * Adds the specified [DimensionSpecification] to this one. Note that this does *not* add this
     * receiver [DimensionSpecification] to the [DimensionSpecification] passed as the method's
     * argument.
     */
    operator fun plus(other: DimensionSpecification): DimensionSpecification {
        // Adding ZERO on either side returns the other operand unchanged, so no extra node is
        // built. The test uses equals, so any FixedDimensionSpecification whose four values are
        // all 0 also matches.
        return if (this == FixedDimensionSpecification.ZERO) {
            other
        } else if (other == FixedDimensionSpecification.ZERO) {
            this
        } else {
            AdditionDimensionSpecification(this, other, "+")
        }
    }

    /**
     * Subtracts the specified [DimensionSpecification] from this one. Note that this does *not*
     * subtract the receiver [DimensionSpecification] from the [DimensionSpecification] passed as the
     * method's argument.
     */
    operator fun minus(other: DimensionSpecification): DimensionSpecification {
        // Only a zero subtrahend short-circuits. ZERO - x still builds a node, because the result
        // is not x.
        return if (other == FixedDimensionSpecification.ZERO) {
            this
        } else {
            AdditionDimensionSpecification(this, other, "-")
        }
    }

    /**
     * Multiplies this [DimensionSpecification] with the provided [NumberSpecification].
     */
    operator fun times(other: NumberSpecification): DimensionSpecification {
        return if (other == FixedNumberSpecification.ONE) {
            this
        } else {
            MultipliedDimensionSpecification(this, other, "*")
        }
    }

    /**
     * Multiplies this [DimensionSpecification] with a [NumberSpecification] that represents the
     * [Number] passed as an argument.
     */
    operator fun times(other: Number): DimensionSpecification {
        // This is Number equality, so only an Int 1 matches. 1.0f or 1L still wraps the receiver
        // in a new node.
        return if (other == 1) {
            this
        } else {
            MultipliedDimensionSpecification(this, FixedNumberSpecification(other), "*")
        }
    }

    /**
     * Divides this [DimensionSpecification] by the provided [NumberSpecification].
     */
    operator fun div(other: NumberSpecification): DimensionSpecification {
        return if (other == FixedNumberSpecification.ONE) {
            this
        } else {
            MultipliedDimensionSpecification(this, other, "/")
        }
    }

    /**
     * Divides this [DimensionSpecification] by a [NumberSpecification] that represents the
     * [Number] passed as an argument.
     */
    operator fun div(other: Number): DimensionSpecification {
        return if (other == 1) {
            this
        } else {
            MultipliedDimensionSpecification(this, FixedNumberSpecification(other), "/")
        }
    }

    /**
     * Divides this [DimensionSpecification] by another [DimensionSpecification].
     */
    operator fun div(other: DimensionSpecification): NumberSpecification {
        // The result is a unitless ratio, so 300px / 100px gives 3.
        return DividedDimensionsNumberSpecification(this, other)
    }

}

/**
 * Calculates the maximum of two [DimensionSpecification]s.
 */
fun max(a: DimensionSpecification, b: DimensionSpecification): DimensionSpecification {
    // The third argument names the operation, in the same way that "+" and "-" do for plus and
    // minus.
    return AdditionDimensionSpecification(a, b, "max")
}

/**
 * Calculates the minimum of two [DimensionSpecification]s.
 */
fun min(a: DimensionSpecification, b: DimensionSpecification): DimensionSpecification {
    return AdditionDimensionSpecification(a, b, "min")
}
