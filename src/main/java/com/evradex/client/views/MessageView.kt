/*
 * Builds a screen from the controller's message once. Each optional part (title, content, link and
 * feedback box) is added only when the message has it. The parts are stacked with fixed top
 * margins, and the stack is centred vertically. Button taps go back to the controller. The
 * feedback box is kept in a field so that feedbackText can read what was typed.
 */
package com.evradex.client.views

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.setBgColor
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Title, text, the link button and the feedback box when the message has them, and a continue
 * button.
 */
class MessageView(private val controller: MessageViewController) : AbstractView(), View {
    /**
     * Stays null unless the message asks for a feedback box; it is set only while root is built.
     */
    private var feedbackBox: EditText? = null

    override val root = _RelativeLayout(activity).apply {
        setBgColor(Colors.background)
        val message = controller.message

        verticalLayout {
            padding = dip(24)

            message.title?.let {
                addView(Label(true).apply {
                    text = it
                    textSize = 22f
                }, LinearLayout.LayoutParams(wrapContent, wrapContent))
            }

            message.content?.let {
                addView(Label(false).apply {
                    text = it
                    textSize = 16f
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(12) })
            }

            message.link?.let { link ->
                addView(TextButton(false).apply {
                    text = link.label
                    setOnClickListener { controller.onLinkClicked() }
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(12) })
            }

            // minLines 3 makes the box at least three lines tall even when it is empty.
            if (message.displayFeedbackBox) {
                feedbackBox = EditText(context).apply {
                    hint = message.feedbackHintText
                    minLines = 3
                }
                addView(feedbackBox, LinearLayout.LayoutParams(matchParent, wrapContent).apply { topMargin = dip(12) })
            }

            addView(TextButton(true).apply {
                // Falls back to the shared continue label when the message gives no text of its
                // own.
                text = message.continueButtonText ?: Strings.continueButton
                setOnClickListener { controller.onContinueClicked() }
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(20) })
        }.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
    }

    /**
     * Returns an empty string when there is no box, so callers need no null check; an empty box
     * also gives "".
     */
    fun feedbackText() = feedbackBox?.text?.toString() ?: ""
}
