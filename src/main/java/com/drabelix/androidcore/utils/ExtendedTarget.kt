/*
 * Glide target that can also supply request options to adjust a load, or null for none.
 */
package com.drabelix.androidcore.utils

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

interface ExtendedTarget<TranscodeType> : Target<TranscodeType> {

    val optionsAdjustments: RequestOptions?

}
