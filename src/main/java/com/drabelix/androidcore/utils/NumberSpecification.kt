/*
 * Base for a number resolved per context: subclasses implement only getNumber, and the float and
 * integer getters convert its result, passing null through. The arithmetic operators resolve
 * nothing here; each builds a new specification holding both operands and the operator symbol,
 * wrapping plain numbers in FixedNumberSpecification first.
 */
package com.drabelix.androidcore.utils

import android.content.Context

/**
 * Interface to describe a number generally
 */
abstract class NumberSpecification {
    /**
     * Conversion uses Number.toFloat and toInt, so a fractional value such as 2.7 becomes 2 as an
     * integer.
     */
    open fun getFloat(context: Context) = getNumber(context)?.toFloat()

    open fun getInteger(context: Context) = getNumber(context)?.toInt()

    abstract fun getNumber(context: Context): Number?

    open fun requireFloat(context: Context): Float = getFloat(context)!!

    /**
     * Throws NullPointerException when getInteger gives null.
     */
    open fun requireInteger(context: Context): Int = getInteger(context)!!

    operator fun plus(other: NumberSpecification): NumberSpecification = OperatorNumberSpecification(this, other, "+")

    operator fun times(other: NumberSpecification): NumberSpecification = OperatorNumberSpecification(this, other, "*")

    operator fun minus(other: NumberSpecification): NumberSpecification = OperatorNumberSpecification(this, other, "-")

    operator fun div(other: NumberSpecification): NumberSpecification = OperatorNumberSpecification(this, other, "/")

    operator fun times(other: DimensionSpecification): DimensionSpecification = MultipliedDimensionSpecification(other, this, "*")

    operator fun plus(other: Number): NumberSpecification = OperatorNumberSpecification(this, FixedNumberSpecification(other), "+")

    operator fun times(other: Number): NumberSpecification = OperatorNumberSpecification(this, FixedNumberSpecification(other), "*")

    operator fun minus(other: Number): NumberSpecification = OperatorNumberSpecification(this, FixedNumberSpecification(other), "-")

    operator fun div(other: Number): NumberSpecification = OperatorNumberSpecification(this, FixedNumberSpecification(other), "/")
}
