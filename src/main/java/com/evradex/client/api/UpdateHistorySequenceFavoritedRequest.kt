/*
 * Request sending a sequence id and favorite flag to MANIFEST's URL.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class UpdateHistorySequenceFavoritedRequest(sequenceId: String, favorite: Boolean) : Request() {
    override val url
        get() = MANIFEST.updateHistorySequenceFavoritedUrl

    /**
     * The map holds only strings, so the flag travels as "true" or "false".
     */
    override val parameterMap = mapOf("sequenceId" to sequenceId, "favorite" to favorite.toString())
}
