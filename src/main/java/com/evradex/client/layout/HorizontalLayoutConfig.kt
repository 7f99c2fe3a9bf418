package com.evradex.client.layout

import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout

/**
 * Makes a linear layout a row; passed to LayoutView.configure. Null arguments keep the layout's
 * defaults. The spacing in dp goes between children, not before the first or after the last.
 */
class HorizontalLayoutConfig(
        private val verticalGravity: VerticalGravity?,
        private val horizontalGravity: HorizontalGravity?,
        private val spacing: Int?
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        layout.arrange(LinearLayout.HORIZONTAL, horizontalGravity, verticalGravity, spacing)
    }
}

internal fun LinearLayout.arrange(
        orientation: Int,
        horizontalGravity: HorizontalGravity?,
        verticalGravity: VerticalGravity?,
        spacing: Int?
) {
    this.orientation = orientation
    if (horizontalGravity != null || verticalGravity != null) {
        gravity = (horizontalGravity?.value ?: 0) or (verticalGravity?.value ?: 0)
    }
    if (spacing != null) {
        // A transparent divider of the spacing's size in both directions serves either orientation.
        val size = LayoutView.toPixels(spacing)
        dividerDrawable = GradientDrawable().apply { setSize(size, size) }
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }
}
