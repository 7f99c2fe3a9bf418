package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.singleton.activity
import com.evradex.client.typeface
import com.evradex.client.value

/**
 * A line of text. It is white, for the app's dark backgrounds, until the caller sets a colour.
 */
@SuppressLint("ViewConstructor")
class Label(bold: Boolean) : TextView(activity) {
    init {
        setTextColor(android.graphics.Color.WHITE)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * The size is in sp; the weight picks the typeface.
     */
    constructor(fontSize: Int, weight: FontWeight, color: Color) : this(false) {
        textSize = fontSize.toFloat()
        typeface = weight.typeface
        setTextColor(color.value)
    }
}
