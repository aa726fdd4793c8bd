package com.drabelix.androidcore.utils

/**
 * And of this and [other], null if [other] is null
 */
fun Boolean.andNullable(other: Boolean?) = other?.let {
    // Null whenever other is null, even if this is false.
    this && it
}

/**
 * Returns Boolean if greater, null if rhs is null, false if less
 */
infix fun <T:Comparable<T>> T.greaterEqualThan(other: T?): Boolean? = other?.let { this.compareTo(it) >= 0 }

/**
 * Returns Boolean if greater, null if rhs is null, false if less
 */
infix fun <T:Comparable<T>> T.greaterThan(other: T?): Boolean? = other?.let { this.compareTo(it) > 0 }

/**
 * Perform the given expression if greaterEqualThan
 */
inline fun <T:Comparable<T>> T.ifGreaterEqualThanDo(other: T?, what: () -> Unit): T = other?.let {
    // The action runs only for a true comparison. A null other skips it.
    if (this.greaterEqualThan(other) == true) {
        what()
    }
    // Inside an inline lambda this is a non-local return from the whole function. The elvis branch
    // covers a null other.
    return this
} ?: this

/**
 * Perform the given expression if greaterThan
 */
inline fun <T:Comparable<T>> T.ifGreaterThanDo(other: T?, what: () -> Unit): T = other?.let {
    if (this.greaterThan(other) == true) {
        what()
    }
    return this
} ?: this

/**
 * Perform the given expression if lessEqualThan
 */
inline fun <T:Comparable<T>> T.ifLessEqualThanDo(other: T?, what: () -> Unit): T = other?.let {
    if (this.lessEqualThan(other) == true) {
        what()
    }
    return this
} ?: this

/**
 * Perform the given expression if lessThan
 */
inline fun <T:Comparable<T>> T.ifLessThanDo(other: T?, what: () -> Unit): T = other?.let {
    if (this.lessThan(other) == true) {
        what()
    }
    return this
} ?: this

/**
 * Returns Boolean if less or equal, null if rhs is null, false if greater
 */
infix fun <T:Comparable<T>> T.lessEqualThan(other: T?): Boolean? = other?.let { this.compareTo(it) <= 0 }

/**
 * Returns Boolean if less, null if rhs is null, false if greater
 */
infix fun <T:Comparable<T>> T.lessThan(other: T?): Boolean? = other?.let { this.compareTo(it) < 0 }

/**
 * Or of this and [other], null if [other] is null
 */
fun Boolean.orNullable(other: Boolean?) = other?.let {
    // Null whenever other is null, even if this is true.
    this || it
}

/**
 * Do an xor (^) on the given booleans
 */
fun Boolean.xorNullable(other: Boolean?) = other?.let {
    // Null whenever other is null.
    this.xor(it)
}
