/*
 * An image view that tints itself gray while a touch is down, giving press feedback without taking
 * over touch handling.
 */
package com.evradex.client.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.widget.ImageView

class Icon(context: Context) : ImageView(context) {
    init {
        genId()
        initTouchListener()
    }

    private fun initTouchListener() {
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                in DOWN_ACTIONS -> setColorFilter(GRAY, PorterDuff.Mode.SRC_ATOP)
                in UP_ACTIONS -> clearColorFilter()
            }
            // Returning false leaves the event unconsumed, so click listeners still receive it.
            false
        }
    }

    companion object {
        private val DOWN_ACTIONS = setOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN)
        private val UP_ACTIONS = setOf(
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_HOVER_EXIT,
            MotionEvent.ACTION_POINTER_UP
        )
        private val GRAY = Color.rgb(127, 127, 127)
    }
}
