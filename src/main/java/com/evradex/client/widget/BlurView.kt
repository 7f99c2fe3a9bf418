package com.evradex.client.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView

/**
 * Shows a still copy of what lies under it: another view's picture or a given bitmap. The copy is
 * not blurred.
 */
class BlurView(context: Context) : ImageView(context) {
    /**
     * Copies what the view shows now. A view that has no size yet gives no copy.
     */
    fun setUnderView(view: View) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        setImageBitmap(bitmap)
    }

    fun setUnderBitmap(bitmap: Bitmap) {
        setImageBitmap(bitmap)
    }
}
