package com.evradex.client.widget

import android.content.Context
import android.widget.ImageView
import com.evradex.client.Images

/**
 * An on/off switch shown as the enabled or disabled toggle image. It does not flip itself on a
 * click; the click handler calls toggle() or setToggle().
 */
class Toggle(context: Context) : ImageView(context) {
    private var on = false

    fun isOn(): Boolean = on

    fun setToggle(on: Boolean) {
        this.on = on
        setImg(if (on) Images.toggleEnabled else Images.toggleDisabled)
    }

    fun toggle() = setToggle(!on)
}
