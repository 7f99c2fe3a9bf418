package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.Color
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.frameCenterHorizontal
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.wrapContent
import com.evradex.client.singleton.activity

// Sizes in dp for the LayoutView toolkit's screens.

/** Gap between the screen's side and its content. */
val sideMargin = 20

fun standardMargin() = 20

fun pageMargin() = 20

/** Height of the bar titleBar builds. */
val titleBarHeight = 98

/** A width that spans the parent. */
val fullWidth = matchParent

/** Height of a StructuredRow. */
fun rowHeight() = 60

/**
 * The start pages' content inset and title label. The insets are not named horizontalMargin and
 * verticalMargin, which LayoutView's own margin properties would hide inside its blocks.
 */
val contentHorizontalMargin = 20
val contentVerticalMargin = 20
val labelFontSize = 28
val labelMargin = 44

/** The settings drawer's start button. */
fun buttonWidth() = 300

fun buttonHeight() = 50

/**
 * As wide as the parent less the side margins, but no wider than maxWidth, and centred.
 */
fun LayoutView<_FrameLayout, View>.adaptiveMatchWidth(maxWidth: Int) {
    val screenWidth = LayoutView.fromPixels(activity.resources.displayMetrics.widthPixels)
    if (screenWidth - 2 * sideMargin < maxWidth) {
        matchWidth(sideMargin)
    } else {
        width = maxWidth
    }
    frameCenterHorizontal()
}

/**
 * Centres the text on a fully rounded background of the given colour.
 */
fun LayoutView<*, TextView>.roundedButtonStyle(color: Color) {
    view.gravity = android.view.Gravity.CENTER
    // GradientDrawable keeps a radius to half the shorter side, so 50 rounds the ends fully.
    view.background = roundedBackground(50, color)
}

/**
 * Sizes this layout to wrap content, the view the caller adds to it.
 */
fun LayoutView<*, ViewGroup>.fitToContent(content: View) {
    size(wrapContent, wrapContent)
}

/**
 * Lets the height follow the content while the width is left to the caller.
 */
fun LayoutView<*, View>.fitContentHeight() {
    height = wrapContent
}
