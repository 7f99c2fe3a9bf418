package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordLinkClickedRequest(
    songId: String,
    linkType: LinkType
) : Request() {
    override val url: String
        get() = MANIFEST.recordLinkClickedUrl
    /**
     * The link type is sent by name, e.g. "PLAY_STORE".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "songId" to songId,
        "linkType" to linkType.toString()
    )
}
