package com.evradex

/**
 * List must be sorted ascending; yields 0 when every element exceeds value, and an empty list
 * throws.
 */
fun <T : Comparable<T>> binarySearch(list: List<T>, value: T): Int = binarySearch(list, value, 0, list.size)

// Narrows [lower, upper) down to the index of the last element not greater than value.
private fun <T : Comparable<T>> binarySearch(list: List<T>, value: T, lower: Int, upper: Int): Int {
    if (lower == upper - 1) return lower
    val mid = ((lower + upper) / 2.0).toInt()
    if (list[mid] > value) {
        return binarySearch(list, value, lower, mid)
    } else {
        return binarySearch(list, value, mid, upper)
    }
}
