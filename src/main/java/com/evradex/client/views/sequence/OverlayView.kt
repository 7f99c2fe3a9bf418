/*
 * Provides a layer that fills its parent with the overlay background colour. It starts fully
 * transparent, so it is invisible until something raises its alpha. The extension function adds it
 * to a relative layout and stretches it to the parent's full width and height.
 */
package com.evradex.client.views.sequence

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.View
import com.evradex.client.singleton.activity
import com.evradex.client.widget.setBgColor
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.matchParent

class OverlayView : AbstractView(), View {
    override val root: _RelativeLayout = _RelativeLayout(activity).apply {
        setBgColor(Colors.overlayBackground)
        // At alpha 0 the layer still sits in the layout but draws nothing.
        alpha = 0f
    }
}

fun _RelativeLayout.overlayView(): OverlayView {
    val overlayView = OverlayView()
    addView(overlayView.root)
    // Parameters are set after addView, replacing the defaults that addView supplied. The
    // wrap-content values are then overwritten with match-parent, so the layer covers the whole
    // parent.
    overlayView.root.layoutParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        width = matchParent
        height = matchParent
    }
    return overlayView
}
