/*
 * Each extension passes its receiver as the first argument to the top-level setter of the same
 * name and adds no behaviour of its own.
 */
package com.drabelix.androidcore.utils

import android.view.View
import android.widget.ImageView

/*
 * Extension forms of the setters in SpecificationSetters.kt. They live in their own file because
 * both forms compile to the same static signature.
 */

fun View.setBackgroundSpecification(specification: ImageSpecification?) = setBackgroundSpecification(this, specification)

fun ImageView.setImageSpecification(specification: ImageSpecification?) = setImageSpecification(this, specification)
