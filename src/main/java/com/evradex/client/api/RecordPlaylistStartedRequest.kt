/*
 * Reports a started playlist by its id, with an optional regen type.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordPlaylistStartedRequest(
    playlistId: String,
    regenType: RegenType? = null
) : Request() {
    override val url: String
        get() = MANIFEST.recordPlaylistStartedUrl
    /**
     * When regenType is omitted, the key is still present with a null value.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "playlistId" to playlistId,
        "regenType" to regenType?.toString()
    )
}
