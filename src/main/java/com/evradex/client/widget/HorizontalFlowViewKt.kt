package com.evradex.client.widget

import com.evradex.client.layout.LayoutView

/**
 * Creates the flow view, adds it as the last child of this layout, then runs init on it.
 */
fun <T : android.view.ViewGroup> LayoutView<*, out T>.addHorizontalFlowView(
    contentFn: () -> List<android.view.View>,
    init: LayoutView<out T, HorizontalFlowView>.() -> Unit,
): HorizontalFlowView {
    val view = HorizontalFlowView(contentsFn = contentFn)
    LayoutView.initView(view)
    this.view.addView(view)
    return LayoutView<T, HorizontalFlowView>(view).apply(init).view
}
