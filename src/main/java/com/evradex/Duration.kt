package com.evradex

fun seconds(seconds: Number): Duration = Duration(seconds.toDouble())

fun minutes(minutes: Number) = seconds(minutes.toDouble() * 60)

/**
 * Duration holds seconds, so millis(1500) becomes 1.5 seconds.
 */
fun millis(millis: Number) = Duration(millis.toDouble() / 1000)

fun abs(duration: Duration) = Duration(Math.abs(duration.seconds))
