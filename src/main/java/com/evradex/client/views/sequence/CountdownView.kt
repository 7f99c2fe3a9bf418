/*
 * Builds a relative layout holding one large text label and lets callers replace its text. The
 * extension function creates a view, adds its root to the receiving layout and returns it, so the
 * caller keeps the handle for later setText calls.
 */
package com.evradex.client.views.sequence

import android.view.ViewGroup
import android.widget.TextView
import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.wrapContent

class CountdownView : AbstractView(), View {
    private val countdownLabel: TextView = Label(false)

    override val root: _RelativeLayout = _RelativeLayout(activity).apply {
        addView(countdownLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
        // Without a unit, setTextSize reads the value as scaled pixels, so the digits grow with
        // the user's font-size setting.
        countdownLabel.setTextSize(45f)
    }

    fun setText(text: String) {
        countdownLabel.text = text
    }
}

fun _RelativeLayout.countdownView(): CountdownView {
    val countdownView = CountdownView()
    addView(countdownView.root)
    return countdownView
}
