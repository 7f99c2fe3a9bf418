package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.evradex.client.singleton.activity

/**
 * Text that acts as a button once a click listener is set. It is white until the caller sets a
 * colour, and has no background of its own.
 */
@SuppressLint("ViewConstructor")
class TextButton(bold: Boolean) : TextView(activity) {
    init {
        setTextColor(Color.WHITE)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }
}
