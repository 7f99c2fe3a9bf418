/*
 * Fades the children of a frame layout by masking them with a linear gradient. dispatchDraw hands
 * the work to drawMaskGradient, which draws the children into an offscreen layer and then paints a
 * gradient rectangle over them with DST_IN, so each pixel keeps the children's colour scaled by
 * the gradient's alpha there. Direction sets which edge of the padded box gets the first colour,
 * and locations place the colours when given.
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
import android.view.ViewGroup
import com.evradex.Color
import com.evradex.Direction
import com.evradex.client.layout._FrameLayout
import com.evradex.client.toArgb

@SuppressLint("ViewConstructor")
class MaskGradientView(
    private val colors: List<Color>,
    private val direction: Direction,
    private val locations: List<Float>?,
) : _FrameLayout() {
    override fun dispatchDraw(canvas: Canvas) {
        // With nothing visible to mask, the children are drawn directly and no offscreen layer is
        // made.
        if (visibility == View.GONE || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }

        drawMaskGradient(canvas, colors, direction, locations) { super.dispatchDraw(canvas) }
    }

    companion object {
        /**
         * superDispatchDraw is passed in because only the calling subclass can invoke its own
         * super.dispatchDraw.
         */
        fun ViewGroup.drawMaskGradient(
            canvas: Canvas,
            colors: List<Color>,
            direction: Direction,
            locations: List<Float>?,
            superDispatchDraw: () -> Unit,
        ) {
            // Example: height 100 with top and bottom padding of 10 each gives a content height of
            // 80, gtop 10 and gbottom 90.
            var height = (this.height - paddingTop - paddingBottom)
            var gtop = paddingTop
            var gleft = paddingLeft
            var gright = this.width - paddingRight
            var gbottom = paddingTop + height

            var xTop = gleft
            var yTop = gtop
            var xBottom = gleft
            var yBottom = gtop

            // Both points start at the box's top-left; BOTTOM runs the first colour from top to
            // bottom, TOP from bottom to top, RIGHT from left to right and LEFT from right to
            // left.
            when (direction) {
                Direction.BOTTOM -> {
                    xBottom = gleft
                    yBottom = gbottom
                }
                Direction.TOP -> {
                    xBottom = gleft
                    yBottom = gtop
                    yTop = gbottom
                }
                Direction.RIGHT -> {
                    xBottom = gright
                    yBottom = gtop
                }
                Direction.LEFT -> {
                    xBottom = gleft
                    yBottom = gtop
                    xTop = gright
                }
                else -> Unit
            }

            val gradient = LinearGradient(
                xTop.toFloat(),
                yTop.toFloat(),
                xBottom.toFloat(),
                yBottom.toFloat(),
                colors.map { it.toArgb() }.toIntArray(),
                locations?.toFloatArray(),
                Shader.TileMode.CLAMP,
            )

            val rect = Rect()
            rect.set(
                gleft,
                gtop,
                gright,
                gbottom,
            )

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            paint.shader = gradient

            // The layer spans the whole view but the mask covers only the padded box, so children
            // drawn in the padding stay unmasked; restoreToCount then composites the layer back.
            val saveCount = canvas.saveLayer(
                0f,
                0f,
                this.width.toFloat(),
                this.height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG,
            )
            superDispatchDraw()
            canvas.drawRect(rect, paint)

            canvas.restoreToCount(saveCount)
        }
    }
}
