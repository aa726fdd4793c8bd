/*
 * Reads an integer resource, given either a nonzero id or a name looked up in the app's package.
 * Every getter first calls resolveResourceId, where 0 means no resource. The nullable getters
 * return null in that case, and the require variants throw NullPointerException. The float forms
 * read the same integer resource and convert it.
 */
package com.drabelix.androidcore.utils

import android.content.Context

import androidx.annotation.IntegerRes

class ResourceIntegerSpecification : NumberSpecification {
    @IntegerRes
    val resourceId: Int
    val resourceName: String?

    constructor(@IntegerRes resourceId: Int) {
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
     * Name lookup goes through getIdentifier with type "integer" on every call; a missing name
     * resolves to 0.
     */
    private fun resolveResourceId(context: Context) = when {
        this.resourceId != 0 -> this.resourceId
        this.resourceName != null -> context.resources.getIdentifier(this.resourceName, "integer", context.packageName)
        else -> 0
    }

    /**
     * An integer resource of 7 is returned as 7.0f; there is no float resource path here.
     */
    override fun getFloat(context: Context): Float? = resolveResourceId(context).let { id -> if (id == 0) null else context.resources.getInteger(id).toFloat() }

    override fun getInteger(context: Context): Int? = resolveResourceId(context).let { id -> if (id == 0) null else context.resources.getInteger(id) }

    /**
     * Delegates to getInteger, so the returned Number is always an Int or null.
     */
    override fun getNumber(context: Context): Number? = getInteger(context)

    override fun requireFloat(context: Context): Float = resolveResourceId(context).let { id -> if (id == 0) throw NullPointerException() else context.resources.getInteger(id).toFloat() }

    /**
     * Throws NullPointerException, not IllegalArgumentException, when neither the id nor the name
     * resolves.
     */
    override fun requireInteger(context: Context): Int = resolveResourceId(context).let { id -> if (id == 0) throw NullPointerException() else context.resources.getInteger(id) }

    override fun equals(other: Any?): Boolean = other is ResourceIntegerSpecification && this.resourceId == other.resourceId && this.resourceName == other.resourceName

    override fun hashCode(): Int = this.resourceId + this.resourceName.hashCode()

    override fun toString(): String = buildString {
        append("@integer/").append(if (this@ResourceIntegerSpecification.resourceId != 0) this@ResourceIntegerSpecification.resourceId.toString() else this@ResourceIntegerSpecification.resourceName)
    }
}
