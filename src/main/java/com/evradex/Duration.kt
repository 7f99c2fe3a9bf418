/*
 * Stores a time span as a Double count of seconds, and provides free functions and Number
 * extension properties that convert seconds, minutes and milliseconds into a Duration. The
 * operators return new Duration values instead of changing this one, and comparison, equality and
 * hashing all go through the seconds field.
 */
package com.evradex

import kotlinx.serialization.Serializable
import kotlin.math.roundToLong

fun seconds(seconds: Number): Duration = Duration(seconds.toDouble())

fun minutes(minutes: Number) = seconds(minutes.toDouble() * 60)

fun millis(millis: Number) = Duration(millis.toDouble() / 1000)

fun abs(duration: Duration) = Duration(Math.abs(duration.seconds))

/**
 * A span of time in seconds. On the wire it is the object {"seconds": n}, as the response parsers
 * read it.
 */
@Serializable
class Duration(val seconds: Double) : Comparable<Duration> {
    val millis: Long
        get() = (seconds * 1000).roundToLong()

    fun toMillis() = millis

    fun inMinutes() = seconds / 60

    operator fun plus(other: Duration) = Duration(seconds + other.seconds)

    operator fun minus(other: Duration) = Duration(seconds - other.seconds)

    operator fun times(factor: Number) = Duration(seconds * factor.toDouble())

    operator fun div(divisor: Number) = Duration(seconds / divisor.toDouble())

    // Dividing by another Duration gives a plain ratio rather than a Duration, so 90 seconds
    // divided by 30 seconds gives 3.0.
    operator fun div(other: Duration) = seconds / other.seconds

    operator fun unaryMinus() = Duration(-seconds)

    override fun compareTo(other: Duration) = seconds.compareTo(other.seconds)

    override fun equals(other: Any?) = other is Duration && other.seconds == seconds

    override fun hashCode() = seconds.hashCode()

    override fun toString() = "${seconds}s"

    companion object {
        fun zero() = Duration(0.0)
    }
}

val Number.seconds: Duration
    get() = seconds(this)

val Number.minutes: Duration
    get() = minutes(this)

val Number.milliseconds: Duration
    get() = millis(this)

val Long.millis: Duration
    get() = millis(this)
