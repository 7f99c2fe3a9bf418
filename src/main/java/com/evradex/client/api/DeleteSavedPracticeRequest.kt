/*
 * Builds the POST that deletes the saved practice with this sequenceId from the user's saved
 * practices.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class DeleteSavedPracticeRequest(sequenceId: String) : Request() {
    override val url: String
        get() = MANIFEST.deleteSavedPracticeUrl
    override val parameterMap: Map<String, String?> = mapOf("sequenceId" to sequenceId)
}
