package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.Configuration

/** A NumberSpecification that directly returns a number. */
class FixedNumberSpecification : NumberSpecification {
    val phonePortrait: Number?
    val phoneLandscape: Number?
    val tabletPortrait: Number?
    val tabletLandscape: Number?

    /** Returns the provided number. */
    constructor (value: Number?) {
        phonePortrait = value
        phoneLandscape = value
        tabletPortrait = value
        tabletLandscape = value
    }

    /** Returns the first provided number if the current device is a phone or the second number if the device is a tablet. */
    constructor (phone: Number?, tablet: Number?) {
        phonePortrait = phone
        phoneLandscape = phone
        tabletPortrait = tablet
        tabletLandscape = tablet
    }

    /** Returns the appropriate number depending on whether the device is a phone or a tablet and is in portrait or landscape mode. */
    constructor (phonePortrait: Number?, phoneLandscape: Number?, tabletPortrait: Number?, tabletLandscape: Number?) {
        this.phonePortrait = phonePortrait
        this.phoneLandscape = phoneLandscape
        this.tabletPortrait = tabletPortrait
        this.tabletLandscape = tabletLandscape
    }

    override fun equals(other: Any?): Boolean {
        // Number equality also compares types, so 1 (Int) and 1f (Float) make two specifications
        // unequal.
        return other is FixedNumberSpecification
                && phonePortrait == other.phonePortrait
                && phoneLandscape == other.phoneLandscape
                && tabletPortrait == other.tabletPortrait
                && tabletLandscape == other.tabletLandscape
    }

    override fun getNumber(context: Context): Number?
    {
        val config = context.resources.configuration

        // A device counts as a tablet when its smallest width is at least 600dp, so 600 is a
        // tablet and 599 a phone. The smallest width does not change on rotation.
        val isTablet = 600 <= config.smallestScreenWidthDp
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == config.orientation

        // Two booleans give only four pairs and all four are listed, so the else branch is never
        // reached.
        return when (Pair(isTablet, isLandscape)) {
            Pair(false, false) -> phonePortrait
            Pair(false, true) -> phoneLandscape
            Pair(true, false) -> tabletPortrait
            Pair(true, true) -> tabletLandscape
            else -> throw IllegalStateException("Some combination of isTablet and isLandscape is missing?!")
        }
    }

    override fun hashCode(): Int {
        // Only two of the four fields are hashed. This stays consistent with equals, but
        // specifications that differ only in the other two fields collide. Example:
        // tabletLandscape 2 and phonePortrait 1 give 2 * 17645 + 1 = 35291.
        return (tabletLandscape?.hashCode() ?: 0) * 17645 + (phonePortrait?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "FixedNumberSpecification(" + phonePortrait + ", " + phoneLandscape + ", " + tabletPortrait + ", " + tabletLandscape + ")"
    }

    /**
     * These constants hold Float values, so they are not equal to specifications built from Int 0
     * or 1.
     */
    companion object {
        /** A NumberSpecification that always return 0. */
        @JvmField val ZERO = FixedNumberSpecification(0f)

        /** A NumberSpecification that always return 1. */
        @JvmField val ONE = FixedNumberSpecification(1f)
    }
}
