package com.sydato.ui.util

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import kotlin.math.max
import kotlin.math.min

/**
 * This is the absolute luminance difference in the range 0 to 1, not the contrast ratio that
 * readabilityWith returns.
 */
fun brightnessDifferenceWith(@ColorInt color1: Int, @ColorInt color2: Int): Double =
    Math.abs(ColorUtils.calculateLuminance(color1) - ColorUtils.calculateLuminance(color2))

fun darkenBy(@ColorInt color: Int, ratio: Float): Int = ColorUtil.darkenColorByAmount(color, ratio, true)

fun isBright(@ColorInt color: Int): Boolean = ColorUtil.isBright(color)

fun lightenBy(@ColorInt color: Int, ratio: Float): Int = ColorUtil.lightenColorByAmount(color, ratio, true)

fun lightenOrDarkenBy(@ColorInt color: Int, ratio: Float): Int =
    ColorUtil.lightenOrDarkenColorByAmount(color, ratio, true)

/**
 * Returns which of the given colors has the most luminosity contrast with the given color.
 */
fun mostReadableColor(@ColorInt textColor: Int, @ColorInt vararg colors: Int): Int {
    // Stays -1 only if no colors are passed. The readability threshold below then replaces it with
    // black or white.
    var maxColor = -1
    var maxColorReadability = -1.0

    for (c in colors) {
        val readability = readabilityWith(textColor, c)
        // Strict comparison, so on a tie the earlier color in the argument list wins.
        if (readability > maxColorReadability) {
            maxColorReadability = readability
            maxColor = c
        }
    }

    // No color reaches a 3:1 luminosity contrast ratio, fall back to black or white
    if (maxColorReadability < 3) {
        maxColor =
            if (ColorUtil.isBright(textColor)) Color.BLACK
            else Color.WHITE
    }

    return maxColor
}

/**
 * @return Returns contrast ratio in range 1:1 - 21:1, higher numbers are more readable.
 */
fun readabilityWith(@ColorInt color1: Int, @ColorInt color2: Int): Double {
    val luminosity1 = ColorUtils.calculateLuminance(color1)
    val luminosity2 = ColorUtils.calculateLuminance(color2)

    // The 0.05 offset keeps the divisor above zero for pure black. Black against white gives (1 +
    // 0.05) / (0 + 0.05) = 21, and identical colors give 1.
    return (max(luminosity1, luminosity2) + 0.05) / (min(luminosity1, luminosity2) + 0.05)
}

fun stripAlpha(@ColorInt color: Int): Int = ColorUtil.stripAlpha(color)

fun withAlpha(@ColorInt color: Int, alpha: Float): Int = ColorUtil.adjustAlpha(color, alpha)

@JvmName("withAlphaOf")
fun Int.withAlpha(alpha: Float): Int = withAlpha(this, alpha)
