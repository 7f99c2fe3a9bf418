package com.evradex.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * A dial that fills proportion (0 to 1) of a circle as a wedge from twelve o'clock, clockwise or
 * anticlockwise.
 */
class CountdownView(context: Context) : View(context) {
    var clockwise = false

    var proportion = 0.0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        val sweep = (proportion * 360).toFloat()
        canvas.drawArc(bounds, -90f, if (clockwise) sweep else -sweep, true, paint)
    }
}
