/*
 * Request recording that a cast started; its parameters match the cast-end request, and only the
 * MANIFEST URL differs.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

class RecordCastStartedRequest(
    sequenceId: String,
    playlistId: String?,
    sequenceTime: Duration
) : Request() {
    /**
     * The URL is reread from MANIFEST on every access, not fixed when the request is built.
     */
    override val url: String
        get() = MANIFEST.recordCastStartedUrl

    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "sequenceTime" to sequenceTime.seconds.toString()
    )
}
