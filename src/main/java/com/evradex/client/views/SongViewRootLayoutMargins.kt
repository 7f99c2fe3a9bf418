package com.evradex.client.views

import android.widget.RelativeLayout

import com.evradex.client.widget.horizontalContentGutter

import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin

internal class SongViewRootLayoutMargins(private val layout: _RelativeLayout) : Function1<RelativeLayout.LayoutParams, Unit> {
    override fun invoke(p1: RelativeLayout.LayoutParams) {
        applyMargins(receiver = p1)
    }

    /**
     * Values are in dp, turned into pixels by the layout's density; at density 2.0, dip(6) gives
     * 12 px.
     */
    private inline fun applyMargins(receiver: RelativeLayout.LayoutParams) {
        receiver.topMargin = layout.dip(6)
        // Left and right margins share the app-wide content gutter.
        receiver.horizontalMargin = layout.dip(horizontalContentGutter)
        receiver.bottomMargin = layout.dip(16)
    }
}
