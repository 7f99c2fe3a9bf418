package com.evradex.client

import com.evradex.Color
import kotlin.math.roundToInt

// Lets code in this package, or importing it from here, name the colour class as Color.
typealias Color = com.evradex.Color

/**
 * Alpha is scaled from a fraction to 0..255, e.g. 0.5 becomes 128; red, green and blue pass
 * through unchanged.
 */
val Color.value: Int
    get() = android.graphics.Color.argb((alpha * 255).roundToInt(), red, green, blue)

// Other names some callers use for value.
fun Color.toArgb() = value

val Color.intValue get() = value
