/*
 * Request for MANIFEST.logoutUrl, re-read on every access, sending no parameters.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class LogoutRequest : Request() {
    override val url: String
        get() = MANIFEST.logoutUrl
    override val parameterMap: Map<String, String?> = emptyMap()
}
