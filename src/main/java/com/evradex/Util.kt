package com.evradex

/** Google Cast receiver application ID. */
val CAST_APPLICATION_ID = "YOUR_CAST_APPLICATION_ID"

fun Double.ceilToInt(): Int = kotlin.math.ceil(this).toInt()

infix fun Boolean.implies(other: Boolean): Boolean = !this || other

/** Returns an Int when the value has no fractional part, else the value itself. */
fun Double.toIntIfRound(): Number = if (this % 1.0 == 0.0) toInt() else this
