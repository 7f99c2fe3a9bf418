/*
 * Builds the POST that tells the server the practice with this sequenceId was finished.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordPracticeFinishedRequest(sequenceId: String) : Request() {
    override val url: String
        get() = MANIFEST.recordPracticeFinishedUrl
    override val parameterMap: Map<String, String?> = mapOf("sequenceId" to sequenceId)
}
