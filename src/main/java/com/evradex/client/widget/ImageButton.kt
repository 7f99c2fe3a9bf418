/*
 * Image view that greys its picture while touched: a touch listener applies a SRC_ATOP colour
 * filter on down or pointer down, and clears it on up, cancel, hover exit or pointer up.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.widget.ImageView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class ImageButton : ImageView(activity()) {
    init {
        val button = this
        setOnTouchListener { _, event ->
            if (event.actionMasked in pressedActions) {
                button.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP)
            } else if (event.actionMasked in releasedActions) {
                button.clearColorFilter()
            }
            // Returning false leaves the event unconsumed, so the view's normal touch and click
            // handling still runs.
            false
        }
    }

    companion object {
        private val pressedColor: Int = Color.rgb(127, 127, 127)

        private val pressedActions = setOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN)
        private val releasedActions: Set<Int> =
            setOf(MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_HOVER_EXIT, MotionEvent.ACTION_POINTER_UP)
    }
}
