/*
 * Request recording that a cast ended, sending the sequence id, optional playlist id and sequence
 * time to MANIFEST's URL.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.MANIFEST

class RecordCastEndedRequest(
    sequenceId: String,
    playlistId: String?,
    sequenceTime: Duration
) : Request() {

    /**
     * A null playlistId stays in the map as a null value, and sequenceTime goes as its seconds
     * value in text form.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "sequenceTime" to sequenceTime.seconds.toString()
    )

    override val url: String
        get() = MANIFEST.recordCastEndedUrl
}
