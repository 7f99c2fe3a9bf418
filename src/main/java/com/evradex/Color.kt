/*
 * Holds an RGBA colour as three integer channels and a fractional alpha, printed by toString in
 * CSS rgba() form, with value equality over all four fields. The companion supplies a shared
 * palette of named constants plus factories that vary only the alpha of a fixed colour.
 */
package com.evradex

class Color(val red: Int, val green: Int, val blue: Int, val alpha: Double = 1.0) {
    override fun toString(): String = "rgba($red, $green, $blue, $alpha)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Color) return false
        if (red != other.red) return false
        if (green != other.green) return false
        // Alpha is compared with ==, so two colours match only when their alpha doubles are
        // exactly equal. Channels are not range-checked, so values are kept as given.
        return if (blue != other.blue) false else alpha == other.alpha
    }

    override fun hashCode(): Int {
        var result = red
        result = 31 * result + green
        result = 31 * result + blue
        // Mixes the channels with the usual 31-multiplier scheme and folds in alpha through
        // Double.hashCode.
        result = 31 * result + alpha.hashCode()
        return result
    }

    companion object {
        val opaqueBlack = ofBlack(1.0)
        val opaqueWhite = ofWhite(1.0)
        val clearWhite = Color(0xFF, 0xFF, 0xFF, 0.0)
        val offWhite = Color(0xF2, 0xF2, 0xF2)
        val ink = Color(0x1D, 0x1D, 0x1D)
        val blue = ofBlue(1.0)
        val nearBlack = Color(0x0F, 0x0F, 0x0F, 0.9)
        val warmBrown = Color(0x33, 0x2C, 0x25, 0.8)
        val facebookBlue = Color(0x42, 0x67, 0xB2)
        val charcoal = Color(0x3D, 0x3D, 0x3D)
        val whiteQuarter = Color(0xFF, 0xFF, 0xFF, 0.25)
        val grey = Color(0x55, 0x55, 0x55)
        val darkGrey = Color(0x5A, 0x5A, 0x5A, 0.75)
        val clearBlack = Color(0, 0, 0, 0.0)
        val espresso = Color(0x1C, 0x08, 0x02, 0.25)
        val royalBlue = Color(0x2F, 0x7D, 0xC8)
        val navy = Color(0x1E, 0x3B, 0x58)
        val graphite = Color(0x30, 0x30, 0x30)
        val whiteFaint = Color(0xEE, 0xEE, 0xEE, 0.3)
        val skyBlue = Color(0x63, 0xB7, 0xFF)
        val darkMagenta = Color(0x99, 0x33, 0x99)

        fun ofBlack(alpha: Double) = Color(0, 0, 0, alpha)
        /**
         * Unlike the other factories, this one clamps alpha into 0.0..1.0: for example 1.5 becomes
         * 1.0 and -0.2 becomes 0.0. The rest pass alpha through unchecked.
         */
        fun ofSkyBlendBlue(alpha: Double) = Color(0, 0x80, 0xFF, alpha.coerceIn(0.0, 1.0))
        fun ofBlue(alpha: Double) = Color(0x26, 0x86, 0xD8, alpha)
        fun ofOffWhite(alpha: Double) = Color(0xF2, 0xF2, 0xF2, alpha)
        fun ofWhite(alpha: Double) = Color(0xFF, 0xFF, 0xFF, alpha)
        fun ofGrey(alpha: Double) = Color(0x55, 0x55, 0x55, alpha)

        /** Text on the app's dark rows and tiles. */
        fun defaultText() = offWhite

        // Other names some callers use for opaqueWhite and defaultText.
        val white get() = opaqueWhite

        /**
         * Resolves through defaultText, so it returns the same offWhite instance.
         */
        fun textColor() = defaultText()
    }
}
