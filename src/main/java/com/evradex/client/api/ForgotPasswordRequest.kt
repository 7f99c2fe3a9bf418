/*
 * Builds the POST that asks the server to send a password reset to this email.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class ForgotPasswordRequest(email: String) : Request() {
    override val url: String
        get() = MANIFEST.forgotPasswordUrl
    override val parameterMap: Map<String, String?> = mapOf("email" to email)
}
