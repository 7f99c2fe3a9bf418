/*
 * Builds the alert's view tree once, from the controller's fields, when the view is made. Taps go
 * back to the controller's onNegativeButtonClicked and onPositiveButtonClicked, and the view keeps
 * no other state. The title and the negative button appear only when the controller has them; the
 * positive button is always present.
 */
package com.evradex.client.views

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.View
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.setBgColor
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * A box centred over a dimmed screen: optional title, the message, and one or two buttons.
 */
class AlertView(private val controller: AlertViewController) : AbstractView(), View {
    override val root = _RelativeLayout(activity).apply {
        setBgColor(Colors.overlayBackground)
        // A clickable full-screen backdrop takes the taps that miss the box, so they do not reach
        // the screen underneath.
        isClickable = true

        val box = verticalLayout {
            setBgColor(Colors.background)
            padding = dip(20)

            controller.title?.let {
                addView(Label(true).apply {
                    text = it
                    textSize = 20f
                }, LinearLayout.LayoutParams(wrapContent, wrapContent))
            }

            addView(Label(false).apply {
                text = controller.message
                textSize = 16f
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(8) })

            // The negative button sits above the positive one, each with a 16 dp top margin.
            controller.negativeButton?.let {
                addView(TextButton(false).apply {
                    text = it.text
                    setOnClickListener { controller.onNegativeButtonClicked() }
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(16) })
            }

            addView(TextButton(true).apply {
                text = controller.positiveButton.text
                setOnClickListener { controller.onPositiveButtonClicked() }
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(16) })
        }
        // Set after the box is built and added: full width less 32 dp on each side, the height its
        // content needs, centred both ways.
        box.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            leftMargin = dip(32)
            rightMargin = dip(32)
        }
    }
}
