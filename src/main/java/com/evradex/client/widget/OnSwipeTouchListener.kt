package com.evradex.client.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evradex.client.singleton.activity
import kotlin.math.abs

/**
 * Calls handler with the direction of a sideways fling; handler returns whether it used it. The
 * view's own touch handling (its click listener, which takes the down event) gets every other
 * touch; with blockOtherTouches, every touch stops here, so it gets none.
 */
class OnSwipeTouchListener(
    private val blockOtherTouches: Boolean,
    private val handler: (Direction) -> Boolean
) : View.OnTouchListener {
    enum class Direction { LEFT, RIGHT }

    private val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            // A mostly vertical fling is not a sideways swipe.
            if (abs(dx) <= abs(e2.y - e1.y)) return false
            return handler(if (dx > 0) Direction.RIGHT else Direction.LEFT)
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        return blockOtherTouches || handled
    }
}
