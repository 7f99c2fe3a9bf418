package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

/**
 * Alpha is scaled from a fraction to 0..255, e.g. 0.5 becomes 128; red, green and blue pass
 * through unchanged.
 */
val Color.value: Int
    get() = android.graphics.Color.argb((alpha * 255).roundToInt(), red, green, blue)
