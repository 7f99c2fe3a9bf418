package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkAppleRequest : Request() {
    /**
     * A getter, so the manifest is read on every access, not at construction.
     */
    override val path
        get() = manifest.api().unlinkApple()

    override val parameters = mapOf<String, String>()
}
