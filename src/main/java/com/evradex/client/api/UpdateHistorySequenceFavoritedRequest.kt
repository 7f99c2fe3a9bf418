package com.evradex.client.api

import com.evradex.client.manifest

class UpdateHistorySequenceFavoritedRequest(sequenceId: String, favorite: Boolean) : Request() {
    override val path
        get() = manifest.api().updateHistorySequenceFavorited()

    /**
     * Sent as the string "true" or "false", since every parameter value is a string.
     */
    override val parameters = mapOf("sequenceId" to sequenceId, "favorite" to favorite.toString())
}
