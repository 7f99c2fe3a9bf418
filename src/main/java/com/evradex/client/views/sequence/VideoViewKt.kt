package com.evradex.client.views.sequence

import android.view.ViewGroup
import org.jetbrains.anko._RelativeLayout

/**
 * The video fills the whole parent.
 */
fun _RelativeLayout.videoView() = VideoView().also {
    addView(it.root)
    it.root.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
