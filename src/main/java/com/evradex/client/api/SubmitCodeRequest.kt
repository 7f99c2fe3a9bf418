/*
 * Carries a code to the manifest's submit-code URL, as parameter "code".
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SubmitCodeRequest(code: String) : Request() {
    override val url: String
        get() = MANIFEST.submitCodeUrl
    override val parameterMap: Map<String, String?> = mapOf("code" to code)
}
