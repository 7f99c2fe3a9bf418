/*
 * Builds the login POST for an email and password, or for a Facebook, Apple or Google token.
 * Request.params drops the null arguments, so a Google login with a null email sends only
 * googleIdToken.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class LoginRequest(
    email: String?,
    password: String? = null,
    facebookIdToken: String? = null,
    appleIdToken: String? = null,
    googleIdToken: String? = null
) : Request() {
    override val url: String
        get() = MANIFEST.loginUrl
    /**
     * Only the credentials given are sent: a password or one sign-in token.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "email" to email,
        "password" to password,
        "facebookIdToken" to facebookIdToken,
        "appleIdToken" to appleIdToken,
        "googleIdToken" to googleIdToken
    )
}
