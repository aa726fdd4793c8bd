/*
 * Supplies the stock look for the player view: black view and shutter backgrounds, a black overlay
 * at 75% opacity, and an indeterminate progress image tinted with progressColor. Each getter
 * builds a new specification on every read. Subclasses can override progressColor alone to recolor
 * the progress image without replacing progressImage.
 */
package com.drabelix.smartexoplayer.style

import android.graphics.Color
import com.drabelix.androidcore.utils.ColorImageSpecification
import com.drabelix.androidcore.utils.ColorSpecification
import com.drabelix.androidcore.utils.FixedColorSpecification
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.IndeterminateProgressImageSpecification
import com.drabelix.androidcore.utils.TemplateColorSpecification
import com.drabelix.androidcore.utils.withOpacity

open class DefaultSmartExoPlayerViewStyle : SmartExoPlayerViewStyle {

    override val background: ImageSpecification
        get() = ColorImageSpecification(Color.BLACK)

    override val overlayBackground: ImageSpecification
        get() = ColorImageSpecification(FixedColorSpecification(Color.BLACK).withOpacity(.75f))

    open val progressColor: ColorSpecification
        get() = TemplateColorSpecification.accent

    override val progressImage: ImageSpecification
        get() = IndeterminateProgressImageSpecification(
            progressColor
        )

    override val shutterBackground: ImageSpecification
        get() = ColorImageSpecification(Color.BLACK)
}
