package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import com.evradex.Color
import com.evradex.client.layout.LayoutView
import com.evradex.client.value

// Background drawables for the LayoutView toolkit. Radii and widths are in dp.

/**
 * A rectangle of one colour with all four corners rounded by radius.
 */
fun roundedBackground(radius: Number, color: Color): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.cornerRadius = LayoutView.toPixels(radius).toFloat()
    drawable.setColor(color.value)
    return drawable
}

/**
 * A rectangle of one colour with each corner rounded by its own radius.
 */
fun cornerBackground(topLeft: Number, topRight: Number, bottomRight: Number, bottomLeft: Number, color: Color): GradientDrawable {
    val drawable = GradientDrawable()
    // Each corner takes an x and a y radius, in the order top left, top right, bottom right, bottom left.
    drawable.cornerRadii = listOf(topLeft, topRight, bottomRight, bottomLeft)
        .flatMap { val r = LayoutView.toPixels(it).toFloat(); listOf(r, r) }
        .toFloatArray()
    drawable.setColor(color.value)
    return drawable
}

/**
 * A rounded rectangle filled with fillColor and outlined with strokeColor.
 */
fun borderedBackground(radius: Number, fillColor: Color, strokeColor: Color, strokeWidth: Int = 1): GradientDrawable {
    val drawable = roundedBackground(radius, fillColor)
    drawable.setStroke(LayoutView.toPixels(strokeWidth), strokeColor.value)
    return drawable
}
