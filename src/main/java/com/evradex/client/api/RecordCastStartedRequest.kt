package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class RecordCastStartedRequest(
    sequenceId: String,
    playlistId: String?,
    sequenceTime: Duration
) : Request() {
    /**
     * Read from the manifest on every access rather than fixed at construction.
     */
    override val endpoint: String
        get() = manifest().endpoints().recordCastStarted()

    override val params: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "sequenceTime" to sequenceTime.rawValue().toString()
    )
}
