package com.evradex.client.api

import com.evradex.client.MANIFEST

class SetSavedPracticeVisualTypeRequest(
    sequenceId: String,
    visualTypeId: Int
) : Request() {
    override val url: String
        get() = MANIFEST.setSavedPracticeVisualTypeUrl
    /**
     * The answer is the practice's Sequence, rebuilt for the new visual type.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "visualTypeId" to visualTypeId.toString()
    )
}
