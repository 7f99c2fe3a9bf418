/*
 * Request with no parameters whose URL is read from MANIFEST on every access.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class UnlinkAppleRequest : Request() {
    override val url
        get() = MANIFEST.unlinkAppleUrl

    override val parameterMap = mapOf<String, String>()
}
