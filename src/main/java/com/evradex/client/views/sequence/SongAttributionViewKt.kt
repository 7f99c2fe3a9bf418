package com.evradex.client.views.sequence

import android.widget.RelativeLayout
import com.evradex.client.controllers.sequence.SongController
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip

/**
 * Adds the view pinned to the parent's top-right corner, 14dp down and 16dp in, and returns it so
 * callers can drive it.
 */
fun _RelativeLayout.songAttributionView(controller: SongController) =
        SongAttributionView(controller).also {
            addView(it.root)
            it.root.lparams {
                topMargin = dip(14)
                rightMargin = dip(16)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }
