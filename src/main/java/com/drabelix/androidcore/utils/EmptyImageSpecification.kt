/*
 * Image specification that loads nothing: starting a load at once tells the target it was cleared,
 * with a null placeholder drawable.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.Target

class EmptyImageSpecification : ImageSpecification() {

    override fun startLoading(context: Context, target: Target<Drawable>) {
        target.onLoadCleared(null)
    }

    override fun copy(): ImageSpecification = EmptyImageSpecification()

    override fun toString() = "EmptyImageSpecification()"

}
