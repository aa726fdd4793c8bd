/*
 * Abstract source of a Typeface. The Context variant may return null, while the deprecated variant
 * takes no arguments.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

abstract class TypefaceSpecification {
    abstract fun getTypeface(context: Context): Typeface?

    @Deprecated("Use variant with context")
    abstract fun getTypeface(): Typeface
}
