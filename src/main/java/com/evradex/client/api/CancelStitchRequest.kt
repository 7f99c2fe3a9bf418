package com.evradex.client.api

import com.evradex.client.MANIFEST

class CancelStitchRequest(playbackUrl: String) : Request() {
    override val url: String
        get() = MANIFEST.cancelStitchUrl
    /**
     * Sent when the video at playbackUrl is left or replaced, so the server can stop making it.
     */
    override val parameterMap: Map<String, String?> = mapOf("playbackUrl" to playbackUrl)
}
