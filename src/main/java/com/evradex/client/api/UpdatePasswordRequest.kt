/*
 * Carries a new password to the manifest's update-password URL, as parameter "password".
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class UpdatePasswordRequest(password: String) : Request() {
    override val url: String
        get() = MANIFEST.updatePasswordUrl
    override val parameterMap: Map<String, String?> = mapOf("password" to password)
}
