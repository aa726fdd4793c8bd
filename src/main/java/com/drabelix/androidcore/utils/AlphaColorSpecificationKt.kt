/*
 * Shortcuts that wrap a color in AlphaColorSpecification. withAlpha takes 0..255 and divides by
 * 255, so 128 becomes about 0.502 and scales back to alpha 128.
 */
@file:JvmName("AlphaColorSpecificationKt")

package com.drabelix.androidcore.utils

fun ColorSpecification.withAlpha(alpha: Int): ColorSpecification = AlphaColorSpecification(this, FixedNumberSpecification(alpha / 255.0f))

fun ColorSpecification.withOpacity(opacity: Float): ColorSpecification = AlphaColorSpecification(this, FixedNumberSpecification(opacity))

fun ColorSpecification.withOpacity(opacity: NumberSpecification): ColorSpecification = AlphaColorSpecification(this, opacity)
