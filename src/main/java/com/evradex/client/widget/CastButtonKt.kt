package com.evradex.client.widget

import com.evradex.client.singleton.activity
import org.jetbrains.anko._LinearLayout

/**
 * Adds a CastButton with default layout params and returns it for further setup.
 */
fun _LinearLayout.castButton(): CastButton {
    val button = CastButton(activity)
    addView(button)
    return button
}
