/*
 * Declares the four image specifications any player view style must supply.
 */
package com.drabelix.smartexoplayer.style

import com.drabelix.androidcore.utils.ImageSpecification

interface SmartExoPlayerViewStyle {
    val background: ImageSpecification

    val overlayBackground: ImageSpecification

    val progressImage: ImageSpecification

    val shutterBackground: ImageSpecification
}
