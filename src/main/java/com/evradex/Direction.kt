package com.evradex

/**
 * The side a gradient runs toward.
 */
enum class Direction {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
