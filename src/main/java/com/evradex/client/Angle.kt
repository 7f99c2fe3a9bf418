/*
 * Represents an angle in degrees, with arithmetic, ordering and equality on the raw value.
 * normalizedDegrees folds it into [0, 360), and toRadians works from that folded value.
 */
package com.evradex.client

import kotlin.math.PI

class Angle(val degrees: Double) : Comparable<Angle> {
    fun normalized() = Angle(normalizedDegrees)

    val normalizedDegrees: Double
        get() {
            var result = degrees
            // Negatives are first raised by whole turns, so -30 gets +360 to become 330 and -720
            // gets +720 to become 0. The % 360 then never sees a negative.
            if (result < 0) result += 360 * kotlin.math.ceil(-result / 360)
            return result % 360
        }

    fun toRadians() = normalizedDegrees * PI / 180

    operator fun minus(rhs: Angle) = Angle(degrees - rhs.degrees)

    operator fun plus(rhs: Angle) = Angle(degrees + rhs.degrees)

    override fun toString() = "$degrees degrees"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other != null && Angle::class == other::class)
            return degrees == (other as Angle).degrees
        return false
    }

    /**
     * Ordering and equality use raw degrees, so 370 and 10 degrees differ.
     */
    override fun compareTo(other: Angle) = degrees compareTo other.degrees

    override fun hashCode() = degrees.hashCode()

    fun abs() = Angle(kotlin.math.abs(degrees))

    companion object {
        val zero = ofDegrees(0.0)

        fun ofDegrees(degrees: Number) = Angle(degrees.toDouble())
        fun ofRadians(radians: Number) = Angle(radians.toDouble() * 180 / PI)
        // Six degrees per minute, so 15 minutes gives 90 degrees.
        fun ofMinutes(minutes: Number) = Angle(minutes.toDouble() * 6)
    }
}
