/*
 * Wraps a color specification as an image specification; the nullable variant maps null to null.
 */
@file:JvmName("ColorSpecificationKt")

package com.drabelix.androidcore.utils

fun ColorSpecification.toImageSpecification(): ImageSpecification {
    return ColorImageSpecification(this)
}

fun ColorSpecification?.toImageSpecificationMaybe(): ImageSpecification? {
    return this?.let { ColorImageSpecification(it) }
}
