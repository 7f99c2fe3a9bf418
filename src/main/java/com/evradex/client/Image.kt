package com.evradex.client

import com.evradex.client.singleton.activity
import kotlin.math.roundToInt

/**
 * Holds only an Android resource ID, not loaded image data.
 */
class Image(val resourceId: Int) {
    /** Width in dp: the drawable's own size, as bundled in res/drawable. */
    val width: Int
        get() = toDp(activity.resources.getDrawable(resourceId, null).intrinsicWidth)

    /** Height in dp, as for width. */
    val height: Int
        get() = toDp(activity.resources.getDrawable(resourceId, null).intrinsicHeight)

    private fun toDp(pixels: Int) = (pixels / activity.resources.displayMetrics.density).roundToInt()
}
