/*
 * Builds the POST that gives the saved practice with this sequenceId a new name, sent as given.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RenameSavedPracticeRequest(
    sequenceId: String,
    name: String
) : Request() {
    override val url: String
        get() = MANIFEST.renameSavedPracticeUrl
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "name" to name
    )
}
