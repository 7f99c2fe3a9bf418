package com.evradex.client.widget

import com.evradex.client.Colors

/**
 * The line along the bottom of a row, inset by the margins (in dp).
 */
class TableSeparator(val leftMargin: Float, val rightMargin: Float) {
    val color = Colors.separator
    val height = 1
}
