/*
 * Shows a health waiver screen: a centred title, scrolling body text, and Agree and Decline
 * buttons along the bottom edge that forward clicks to the controller. A full-screen spinner is
 * added to the layout before the other children. Each child is first added with generic
 * wrap-content params, which are then replaced with RelativeLayout params carrying the placement
 * rules. The fixed margins split the screen into three bands: the title 36dp from the top, the
 * text from 72dp down to 58dp above the bottom, and the buttons in the bottom 58dp.
 */
package com.evradex.client.views

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.fullScreenSpinner
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.wrapContent

class HealthWaiverView(
        private val controller: HealthWaiverViewController
) : AbstractView(), View {
    override val root = _RelativeLayout(activity).apply {
        fullScreenSpinner()

        val titleLabel = Label(false)
        // apply returns the label itself, so the chained layoutParams assignment below replaces
        // these placeholder params on the same view.
        addView(titleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
        titleLabel.apply {
            text = Strings.healthWaiverTitle()
            textSize = 18f
            textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            // The title sits 36dp down, inside the 72dp gap left above the scrolling text.
            topMargin = dip(36)
        }

        val scrollView = scrollView {
            val bodyLabel = Label(false)
            addView(bodyLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
            bodyLabel.apply {
                text = Strings.healthWaiverText()
                textSize = 16f
            }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = wrapContent
            }
        }
        scrollView.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
            width = matchParent
            height = matchParent
            topMargin = dip(72)
            // The 58dp bottom margin keeps the end of the text out of the strip used by the
            // bottom-aligned buttons.
            bottomMargin = dip(58)
            horizontalMargin = dip(16)
        }


        val agreeButton = TextButton(false)
        addView(agreeButton, ViewGroup.LayoutParams(wrapContent, wrapContent))
        agreeButton.apply {
            text = Strings.agree()
            textSize = 18f
            padding = dip(18)
            setOnClickListener { controller.onAgreeClicked() }
        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
            // With no horizontal rule, Agree stays at the left edge, opposite Decline.
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        val declineButton = TextButton(false)
        addView(declineButton, ViewGroup.LayoutParams(wrapContent, wrapContent))
        declineButton.apply {
            text = Strings.decline()
            textSize = 18f
            padding = dip(18)
            setOnClickListener { controller.onDeclineClicked() }
        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Adding ALIGN_PARENT_RIGHT to the bottom rule puts Decline in the bottom-right
            // corner.
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
    }
}
