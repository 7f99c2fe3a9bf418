/*
 * Builds the POST that reports an error message from the app to the server.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordErrorRequest(message: String) : Request() {
    override val url: String
        get() = MANIFEST.recordErrorUrl
    override val parameterMap: Map<String, String?> = mapOf("message" to message)
}
