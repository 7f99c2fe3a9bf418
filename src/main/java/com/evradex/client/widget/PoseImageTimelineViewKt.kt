package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import org.jetbrains.anko.matchParent

fun <T : ViewGroup> LayoutView<*, T>.poseImageTimelineView(
    cellData: List<PoseImageCell>,
    onScroll: () -> Unit,
    controller: PlaybackViewController,
    init: LayoutView<T, PoseImageTimelineView>.() -> Unit = {},
): PoseImageTimelineView {
    val view = PoseImageTimelineView(cellData, onScroll, controller)
    LayoutView.initView(view)
    this.view.addView(view)
    val result = LayoutView<T, PoseImageTimelineView>(view)
    result.size(matchParent, PoseImageTimelineView.focusedTopInset + 1)
    // Runs after the default size is set, so the caller's block can override the width or height.
    result.init()
    return view
}
