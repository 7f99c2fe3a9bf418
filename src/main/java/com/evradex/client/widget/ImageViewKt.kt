package com.evradex.client.widget

import android.widget.ImageView
import com.evradex.client.resources.Image

/**
 * Shows image at the view's size; a null image leaves the view empty.
 */
fun ImageView.setImage(image: Image?) {
    if (image == null) {
        setImageDrawable(null)
    } else {
        setImageResource(image.resourceId)
    }
}
