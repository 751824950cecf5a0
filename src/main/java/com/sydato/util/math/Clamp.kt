package com.sydato.util.math

/**
 * The value limited to the range min..max.
 */
fun Float.clamp(min: Float, max: Float): Float = Math.max(min, Math.min(max, this))
