package com.evradex

/**
 * The index of the last of these ascending times at or before time, or 0 when time comes first.
 * For start times 0s, 30s and 90s, 45s gives 1.
 */
fun List<Duration>.indexForTime(time: Duration): Int = indexOfLast { it <= time }.coerceAtLeast(0)
