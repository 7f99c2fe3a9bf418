/*
 * Builds the POST that tells the server a practice began, along with the sequence time that
 * playback started from.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

class RecordPracticeStartedRequest(
    sequenceId: String,
    sequenceTime: Duration
) : Request() {
    override val url: String
        get() = MANIFEST.recordPracticeStartedUrl
    /**
     * sequenceTime is sent in seconds.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString()
    )
}
