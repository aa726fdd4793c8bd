/*
 * Rebuilds a drawable so its bitmap content tiles and can be clipped. make works down the drawable
 * tree. Layer drawables are rebuilt layer by layer with their ids kept. Wrapped drawables are
 * unwrapped, processed and wrapped again. Other drawables with a positive intrinsic size are drawn
 * into a bitmap and passed back in. Bitmap drawables finally get the tile modes and are put in a
 * ClipDrawable anchored at the left or top.
 */
package com.drabelix.androidcore.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.WrappedDrawable

object TiledDrawable {
    fun make(
        original: Drawable,
        resources: Resources,
        horizontalMode: Shader.TileMode = Shader.TileMode.REPEAT,
        verticalMode: Shader.TileMode = Shader.TileMode.CLAMP,
        clipOrientation: Int = ClipDrawable.HORIZONTAL
    ): Drawable {
        return when (original) {
            is LayerDrawable -> {
                val layers = (0 until original.numberOfLayers).map(original::getDrawable)
                    .map {
                        make(it, resources, horizontalMode, verticalMode, clipOrientation)
                    }
                // Ids are copied by index, so code that looks up layers by id still finds them in
                // the new LayerDrawable.
                LayerDrawable(layers.toTypedArray()).apply {
                    (0 until original.numberOfLayers).forEach { i ->
                        setId(i, original.getId(i))
                    }
                }
            }
            is BitmapDrawable -> {
                // mutate gives this drawable its own state, so the tile modes do not change other
                // drawables that share the same loaded state.
                val bitmapDrawable = (original.mutate() as BitmapDrawable).apply {
                    tileModeX = horizontalMode
                    tileModeY = verticalMode
                }
                // A ClipDrawable shows only as much as its level allows, and level 0 draws
                // nothing. The gravity keeps the visible part at the left for horizontal clipping
                // and at the top for vertical clipping.
                when (clipOrientation) {
                    ClipDrawable.HORIZONTAL -> ClipDrawable(
                        bitmapDrawable,
                        Gravity.LEFT,
                        clipOrientation
                    )
                    ClipDrawable.VERTICAL -> ClipDrawable(
                        bitmapDrawable,
                        Gravity.TOP,
                        clipOrientation
                    )
                    else -> {
                        // Any other orientation value returns the tiled bitmap without clipping.
                        bitmapDrawable
                    }
                }
            }
            is WrappedDrawable -> {
                DrawableCompat.wrap(
                    make(
                        DrawableCompat.unwrap(original),
                        resources,
                        horizontalMode,
                        verticalMode,
                        clipOrientation
                    )
                )
            }
            else -> {
                val intrinsicWidth = original.intrinsicWidth
                val intrinsicHeight = original.intrinsicHeight

                // Drawables that report no size, for example a ColorDrawable returning -1, cannot
                // be drawn into a bitmap. They are returned mutated and will not tile.
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    val bitmap = Bitmap.createBitmap(
                        original.intrinsicWidth,
                        original.intrinsicHeight,
                        Bitmap.Config.ARGB_4444
                    )
                    val canvas = Canvas(bitmap)
                    // A drawable paints within its bounds, so they are set before draw. This also
                    // changes the bounds of the original drawable.
                    original.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    original.draw(canvas)
                    // The recursive call takes the BitmapDrawable branch and applies the tile
                    // modes and clipping there.
                    make(BitmapDrawable(bitmap), resources, horizontalMode, verticalMode, clipOrientation)
                } else {
                    original.mutate()
                }
            }
        }
    }
}
