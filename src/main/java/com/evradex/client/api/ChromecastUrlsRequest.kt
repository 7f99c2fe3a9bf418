package com.evradex.client.api

import com.evradex.client.MANIFEST

class ChromecastUrlsRequest(
    sequenceId: String,
    playlistId: String?,
    audioBalance: Int
) : Request() {
    override val url: String
        get() = MANIFEST.chromecastUrlsUrl
    /**
     * audioBalance is a whole percentage, e.g. 37; a null playlistId is left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "sequenceId" to sequenceId,
        "playlistId" to playlistId,
        "audioBalance" to audioBalance.toString()
    )
}
