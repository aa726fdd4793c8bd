/*
 * Resolves a drawable from Android resources, given either a nonzero id or a drawable name looked
 * up in the app's package. getImmediateDrawable loads the id directly and resolves a name through
 * getIdentifier first. A name that matches nothing yields null rather than an exception. Equality
 * and hashing combine the superclass result with both fields.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class ResourceImageSpecification : ImageSpecification {
    @DrawableRes
    val resourceId: Int
    val resourceName: String?

    constructor(@DrawableRes resourceId: Int) {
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
     * Rebuilds through whichever constructor created this instance, so the copy keeps the same id
     * or name form.
     */
    override fun copy(): ImageSpecification = when {
        this.resourceId != 0 -> ResourceImageSpecification(this.resourceId)
        this.resourceName != null -> ResourceImageSpecification(this.resourceName)
        else -> ResourceImageSpecification(0)
    }

    override fun equals(other: Any?): Boolean = other is ResourceImageSpecification && super.equals(other) && this.resourceId == other.resourceId && this.resourceName == other.resourceName

    override fun getImmediateDrawable(context: Context): Drawable? = when {
        this.resourceId != 0 -> ContextCompat.getDrawable(context, this.resourceId)
        // A name is resolved on every call, because only the id is cached by the class; a lookup
        // result of 0 means no such drawable exists.
        this.resourceName != null -> context.resources.getIdentifier(this.resourceName, "drawable", context.packageName).let { resourceId ->
            when (resourceId) {
                0 -> null
                else -> ContextCompat.getDrawable(context, resourceId)
            }
        }
        else -> null
    }

    /**
     * A null resourceName adds 0 here, through the nullable hashCode extension.
     */
    override fun hashCode(): Int = super.hashCode() + this.resourceId + this.resourceName.hashCode()

    override fun toString(): String = buildString {
        append("ResourceImageSpecification(").append(if (this@ResourceImageSpecification.resourceId != 0) this@ResourceImageSpecification.resourceId.toString() else this@ResourceImageSpecification.resourceName).append(")")
    }
}
