package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.*

fun <T : ViewGroup> LayoutView<*, T>.mixViewRow(
    group: MixGroup,
    controller: MixViewController,
    init: LayoutView<T, _RelativeLayout>.() -> Unit = {}
): MixViewRow {
    // Attaches the row's root to this container, then applies init to that root. It returns the
    // row so callers can call updateViews.
    val row = MixViewRow(group, controller)
    val layout = row.root
    LayoutView.initView(layout)
    view.addView(layout)
    LayoutView<T, _RelativeLayout>(layout).init()
    return row
}
