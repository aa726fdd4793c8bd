/*
 * Blends several color specifications into one color by weighted averaging of each ARGB channel,
 * resolved and cached per context. getColor checks the weak cache, then resolveColor reads each
 * component's color, unpacks its channels, sums them times the weight and divides by the weight
 * total before repacking.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Mixes multiple [ColorSpecification] into one
 */
class MixedColorSpecification(val components: List<Pair<ColorSpecification, Float>>) : ColorSpecification() {
    private val cache = WeakHashMap<Context, Int?>()

    /**
     * Packs channels into an ARGB int with alpha in the top byte; each input is already clamped to
     * 0..255, so no channel spills into its neighbour.
     */
    private fun buildFromComponents(a: Float, r: Float, g: Float, b: Float): Int =
            a.roundToInt() shl 24 or
            (r.roundToInt() shl 16) or
            (g.roundToInt() shl 8) or
            b.roundToInt()

    private fun buildWithAlpha(alpha: Int, color: Int): Int =
            alpha shl 24 or (color and 0x00FFFFFF)

    private fun getAlpha(color: Int): Int =
            color shr 24 and 0xFF

    private fun getBlue(color: Int): Int =
            color and 0xFF

    private fun getGreen(color: Int): Int =
            color shr 8 and 0xFF

    private fun getRed(color: Int): Int =
            color shr 16 and 0xFF

    /**
     * Divides a weighted sum by the total weight and clamps it to 0..255, which keeps channels in
     * range even when weights are negative.
     */
    private fun normalizeComponent(f: Float, divisor: Float) =
            min(255f, max(0f, f / divisor))

    private fun resolveColor(context: Context): Int? {
        var (a,r,g,b) = listOf(0f, 0f, 0f, 0f)
        var divisor = 0f
        // Components whose color resolves to null are skipped along with their weight. Example:
        // red 0xFFFF0000 and blue 0xFF0000FF at weight 1 each give divisor 2, and red 255/2 =
        // 127.5 rounds to 128, giving 0xFF800080.
        components.forEach {
            it.first.getColor(context)?.let { color ->
                divisor += it.second
                a += getAlpha(color) * it.second
                r += getRed(color) * it.second
                g += getGreen(color) * it.second
                b += getBlue(color) * it.second
            }
        }
        if (divisor <= 0f) return null
        return buildFromComponents(normalizeComponent(a, divisor), normalizeComponent(r, divisor), normalizeComponent(g, divisor), normalizeComponent(b, divisor))
    }

    override fun equals(other: Any?) = other is MixedColorSpecification && components == other.components

    /**
     * @see [components]
     */
    constructor(vararg component: Pair<ColorSpecification, Float>) : this(component.toList())

    override fun getColor(context: Context): Int? {
        cache[context]?.let { return it }
        return resolveColor(context).also {
            cache[context] = it
        }
    }

    companion object {
        /**
         * Mix the given colors with equal weight
         */
        @JvmStatic
        fun buildSimple(colors: List<ColorSpecification>): MixedColorSpecification {
            val weight = 1f / colors.size
            return MixedColorSpecification(colors.map { it to weight })
        }
    }

    override fun hashCode() = components.hashCode()

    override fun toString() = components.joinToString(prefix = "MixedColorSpecification(", postfix = ")") { "${it.first} to ${it.second}" }
}
