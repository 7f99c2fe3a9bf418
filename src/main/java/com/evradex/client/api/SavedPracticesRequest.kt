/*
 * Request for MANIFEST.savedPracticesUrl, re-read on every access, sending no parameters.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SavedPracticesRequest : Request() {
    override val url: String
        get() = MANIFEST.savedPracticesUrl
    override val parameterMap: Map<String, String?> = emptyMap()
}
