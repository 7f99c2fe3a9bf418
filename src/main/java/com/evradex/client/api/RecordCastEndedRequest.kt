package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordCastEndedRequest(
    sequenceId: String,
    playlistId: String?,
    sequenceTime: Duration
) : Request() {

    /**
     * sequenceTime is sent as its raw value in text, and a null playlistId stays a null entry.
     */
    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "sequenceTime" to sequenceTime.rawValue().toString()
    )

    override val endpoint: String
        get() = manifest().endpoints().recordCastEnded()
}
