/*
 * Builds the POST that adds the practice with this sequenceId to the user's saved practices, with
 * its visual type id when one is known.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SavePracticeRequest(
    sequenceId: String,
    visualTypeId: Int?
) : Request() {
    override val url: String
        get() = MANIFEST.savePracticeUrl
    /**
     * A null visualTypeId is left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "visualTypeId" to visualTypeId?.toString()
    )
}
