package com.evradex.client.layout

import android.view.Gravity

/**
 * Where a linear layout puts its children across the width.
 */
enum class HorizontalGravity(val value: Int) {
    LEFT(Gravity.LEFT),
    CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL)
}

/**
 * Where a linear layout puts its children across the height.
 */
enum class VerticalGravity(val value: Int) {
    CENTER_VERTICAL(Gravity.CENTER_VERTICAL),
    BOTTOM(Gravity.BOTTOM)
}
