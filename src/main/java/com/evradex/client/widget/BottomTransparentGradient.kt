/*
 * Masks whatever the children draw with a vertical gradient built from the given colors. On each
 * draw the gradient is rebuilt for the current size and padding, the children render into an
 * offscreen layer, and the gradient is painted over it with DST_IN. This keeps each child pixel
 * scaled by the gradient's alpha at that height, and the colors' RGB never shows.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import com.evradex.client.Color
import com.evradex.client.singleton.activity
import com.evradex.client.value
import org.jetbrains.anko._FrameLayout

@SuppressLint("ViewConstructor")
class BottomTransparentGradient(
    private val colors: List<Color>,
    private val locations: List<Float>?
) : _FrameLayout(activity) {
    private val gradientRectBottom = Rect()
    private val gradientPaintBottom = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    init {
        genId()
    }

    /**
     * The gradient runs from the padded top to height minus paddingBottom. For example, height
     * 200, paddingTop 10 and paddingBottom 20 give a span from y 10 to 180. Null locations spreads
     * the colors evenly. Otherwise LinearGradient needs the same number of locations as colors.
     */
    private fun initBottomGradient() {
        val top = paddingTop
        val left = paddingLeft
        val right = width - paddingRight
        val bottom = top + height - paddingTop - paddingBottom
        gradientRectBottom.set(left, top, right, bottom)
        gradientPaintBottom.shader = LinearGradient(
            left.toFloat(),
            top.toFloat(),
            left.toFloat(),
            bottom.toFloat(),
            colors.map(Color::value).toIntArray(),
            locations?.toFloatArray(),
            Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A GONE or zero-sized view skips the mask.
        if (visibility == View.GONE || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
        } else {
            initBottomGradient()
            // The layer confines DST_IN to the children's pixels; without it the mask would also
            // erase what lies beneath.
            val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)
            canvas.drawRect(gradientRectBottom, gradientPaintBottom)
            canvas.restoreToCount(saveLayer)
        }
    }
}
