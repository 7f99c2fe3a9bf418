/*
 * Builds the sign-up POST for an email and password or for a Facebook, Apple or Google token, with
 * optional first and last names. The keys facebookToken and googleToken differ from LoginRequest's
 * facebookIdToken and googleIdToken.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class SignUpRequest(
    email: String?,
    password: String?,
    facebookToken: String?,
    appleIdToken: String? = null,
    googleToken: String?,
    firstName: String?,
    lastName: String?
) : Request() {
    override val url: String
        get() = MANIFEST.signUpUrl
    /**
     * Null values, such as the names on the email path, are left out.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "email" to email,
        "password" to password,
        "facebookToken" to facebookToken,
        "appleIdToken" to appleIdToken,
        "googleToken" to googleToken,
        "firstName" to firstName,
        "lastName" to lastName
    )
}
