package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.View
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.Message
import com.evradex.client.api.RecordFeedbackRequest
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.MessageView

/**
 * Shows a message from the backend, with its link and feedback box when it has them. The initial
 * message, shown before the start screen, goes on to the start screen.
 */
class MessageViewController(
    val message: Message,
    private val initial: Boolean = false,
    private val feedbackType: FeedbackType? = null,
    private val sequenceId: String? = null,
    private val playbackDuration: Duration? = null
) : ViewController() {
    override val view = MessageView(this)

    fun onLinkClicked() {
        message.link?.urls?.firstOrNull()?.let { App.openUrl(it) }
    }

    fun onContinueClicked() {
        val feedback = view.feedbackText()
        if (feedback.isNotBlank()) {
            Logger.logEvent("feedback_sent", mapOf("messageId" to message.id))
            Network.send(RecordFeedbackRequest(message.id, feedback, feedbackType, sequenceId, playbackDuration))
        }
        App.hideKeyboard()
        if (initial) {
            App.pushViewController(StartViewController)
        } else {
            App.popViewController()
        }
    }

    override fun onBackClicked() = onContinueClicked()
}
