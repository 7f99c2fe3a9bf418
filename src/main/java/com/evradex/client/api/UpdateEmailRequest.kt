/*
 * Carries a new email to the manifest's update-email URL, as parameter "email".
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class UpdateEmailRequest(email: String) : Request() {
    override val url: String
        get() = MANIFEST.updateEmailUrl
    override val parameterMap: Map<String, String?> = mapOf("email" to email)
}
