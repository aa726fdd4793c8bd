/*
 * Reads a boolean from Android resources, given either a numeric id or a resource name looked up
 * in the app's own package. Both getters first resolve the id; id 0 means nothing is available.
 * getBoolean then returns null, while requireBoolean throws.
 */
package com.drabelix.androidcore.utils

import android.content.Context

import androidx.annotation.BoolRes

class ResourceBooleanSpecification : BooleanSpecification {
    @BoolRes
    val resourceId: Int
    val resourceName: String?

    constructor(@BoolRes resourceId: Int) {
        when {
            resourceId != 0 -> {
                this.resourceId = resourceId
                this.resourceName = null
            }
            else -> throw IllegalArgumentException("Missing resourceId")
        }
    }

    constructor(resourceName: String) {
        this.resourceId = 0
        this.resourceName = resourceName
    }

    /**
     * getIdentifier returns 0 when no bool of that name exists, which callers treat the same as
     * having no resource.
     */
    private fun resolveResourceId(context: Context) = when {
        this.resourceId != 0 -> this.resourceId
        this.resourceName != null -> context.resources.getIdentifier(this.resourceName, "bool", context.packageName)
        else -> 0
    }

    override fun getBoolean(context: Context): Boolean? = resolveResourceId(context).let { id -> if (id == 0) null else context.resources.getBoolean(id) }

    override fun requireBoolean(context: Context): Boolean = resolveResourceId(context).let { id -> if (id == 0) throw NullPointerException() else context.resources.getBoolean(id) }

    override fun equals(other: Any?): Boolean = other is ResourceBooleanSpecification && this.resourceId == other.resourceId && this.resourceName == other.resourceName

    /**
     * The nullable hashCode extension gives 0 for a null name, so an id-based instance hashes to
     * its resourceId.
     */
    override fun hashCode(): Int = this.resourceId + this.resourceName.hashCode()

    override fun toString(): String = buildString {
        // Prints the id when one is set and otherwise the name, for example "@bool/" followed by
        // the name.
        append("@bool/").append(if (this@ResourceBooleanSpecification.resourceId != 0) this@ResourceBooleanSpecification.resourceId.toString() else this@ResourceBooleanSpecification.resourceName)
    }
}
