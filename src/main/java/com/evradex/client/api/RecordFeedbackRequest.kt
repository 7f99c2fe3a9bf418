/*
 * Builds the POST that sends the user's feedback text, tied to a message or a practice when those
 * are known. Every field but feedback may be null.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

enum class FeedbackType {
    PRACTICE_FEEDBACK
}

class RecordFeedbackRequest(
    messageId: String?,
    feedback: String,
    feedbackType: FeedbackType?,
    sequenceId: String?,
    playbackDuration: Duration?
) : Request() {
    override val url: String
        get() = MANIFEST.recordFeedbackUrl
    /**
     * playbackDuration goes in seconds. A null duration stays null through the safe calls and is
     * then left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "messageId" to messageId,
        "feedback" to feedback,
        "feedbackType" to feedbackType?.toString(),
        "sequenceId" to sequenceId,
        "playbackDuration" to playbackDuration?.seconds?.toString()
    )
}
