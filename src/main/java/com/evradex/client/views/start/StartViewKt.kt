/*
 * Extension builders for start-page views that share one pattern: create the child, give it a new
 * id, add it to the receiver's view, then wrap it in a LayoutView to apply constraints.
 * startPageContent returns a container stretched between a top margin and a bottom margin and
 * fills it through the caller's init block. createLabel returns a regular-weight, opaque-white
 * label with a leading margin.
 */
package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LabelConfig
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.frameStart
import com.evradex.client.widget.Label
import com.evradex.client.widget.contentHorizontalMargin
import com.evradex.client.widget.labelFontSize
import com.evradex.client.widget.labelMargin
import com.evradex.client.widget.contentVerticalMargin

fun LayoutView<*, out _RelativeLayout>.startPageContent(
    hasHorizontalMargin: Boolean,
    init: LayoutView<out _RelativeLayout, out _RelativeLayout>.() -> Unit,
): _RelativeLayout {
    val layout = _RelativeLayout()
    LayoutView.assignNewId(layout)
    view.addView(layout)
    LayoutView<_RelativeLayout, _RelativeLayout>(layout).apply {
        alignParentTop(contentVerticalMargin)
        matchWidth(if (hasHorizontalMargin) contentHorizontalMargin else null)
        // The bottom gap is StartViewConstants.bottomMargin plus 12 more units.
        alignParentBottom(StartViewConstants.bottomMargin + 12)
        // init runs with the new container as receiver, after its own constraints are set, so
        // views it creates go inside the container and not into the caller's layout.
        init()
    }
    return layout
}

fun LayoutView<*, out _RelativeLayout>.createLabel(): Label {
    val label = Label(labelFontSize, FontWeight.REGULAR, Color.opaqueWhite)
    LayoutView.assignNewId(label)
    view.addView(label)
    LayoutView<_RelativeLayout, Label>(label).apply {
        configure(LabelConfig(null, null, false))
        frameStart(labelMargin)
        matchWidth(contentHorizontalMargin)
    }
    return label
}
