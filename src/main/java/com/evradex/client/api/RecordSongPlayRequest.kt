package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordSongPlayRequest(
    songId: String,
    playlistId: String?
) : Request() {
    override val url: String
        get() = MANIFEST.recordSongPlayUrl
    /**
     * A sample played outside a playlist has a null playlistId, which is left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId
    )
}
