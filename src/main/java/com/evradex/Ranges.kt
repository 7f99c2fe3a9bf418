/*
 * Extension helpers treat closed ranges as values: they destructure a range into its two ends,
 * clamp a value into it, intersect two ranges, and do arithmetic on the ends. Each operator builds
 * a new range from the two ends taken separately and leaves the receiver unchanged.
 */
package com.evradex

typealias DoubleRange = ClosedFloatingPointRange<Double>

val DoubleRange.size: Double
    get() = endInclusive - start

fun <T : Comparable<T>> ClosedRange<T>.clamp(value: T): T = value.coerceIn(this)

operator fun <T : Comparable<T>> ClosedRange<T>.component1(): T = start

operator fun <T : Comparable<T>> ClosedRange<T>.component2(): T = endInclusive

/**
 * Divides each end on its own, so 3..9 / 2.0 gives 1.5..4.5.
 */
operator fun IntRange.div(factor: Double): ClosedFloatingPointRange<Double> = (first / factor)..(last / factor)

/**
 * Integer division truncates each end, so 3..9 / 2 gives 1..4.
 */
operator fun IntRange.div(factor: Int): IntRange = (first / factor)..(last / factor)

/** Returns the overlap of both ranges, or null if they don't overlap. */
fun <T : Comparable<T>> ClosedRange<T>.intersect(other: ClosedRange<T>): ClosedRange<T>? {
    val lower = maxOf(start, other.start)
    val upper = minOf(endInclusive, other.endInclusive)
    // For example, 1..5 and 3..8 give 3..5, while ranges that only touch, such as 1..3 and 3..8,
    // give 3..3 rather than null.
    return if (lower <= upper) lower..upper else null
}

fun <T : Any> T?.notNull(errorMessage: String): T = this ?: throw IllegalStateException(errorMessage)

operator fun DoubleRange.plus(other: DoubleRange): ClosedFloatingPointRange<Double> =
    (start + other.start)..(endInclusive + other.endInclusive)

operator fun IntRange.plus(other: IntRange): IntRange = (first + other.first)..(last + other.last)

operator fun DoubleRange.times(factor: Double): ClosedFloatingPointRange<Double> =
    (start * factor)..(endInclusive * factor)

operator fun IntRange.times(factor: Double): ClosedFloatingPointRange<Double> = (first * factor)..(last * factor)

operator fun IntRange.times(factor: Int): IntRange = (first * factor)..(last * factor)
