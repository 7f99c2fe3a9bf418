/*
 * Builds the POST that fetches a stored practice by sequenceId. The visual type is always sent,
 * and the playlist type only when one is chosen.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class PracticeRequest(
    sequenceId: String,
    playlistType: Int?,
    visualType: Int
) : Request() {
    override val url: String
        get() = MANIFEST.practiceUrl
    /**
     * A null playlistType is left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistType" to playlistType?.toString(),
        "visualType" to visualType.toString()
    )
}
