// The backend stand-in's menu: each user's language, e-mail and promotional e-mails, the codes of
// codes.json (each redeemable once), and the manifest fields that show them. A new e-mail of a
// signed-in user goes to their account (AccountEndpoints.kt); a guest's is kept for their device.
package com.evradex.stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** What one user (by clientOf) set through the menu; null and false until they do. */
private class MenuUser {
    var language: String? = null
    var email: String? = null
    var receivingPromotionalEmails = false
}

private fun status(success: Boolean, message: String) = buildJsonObject {
    put("success", JsonPrimitive(success))
    put("message", JsonPrimitive(message))
}.toString()

internal fun BackendStandIn.menuEndpoints() {
    val users = mutableMapOf<String, MenuUser>()
    fun userOf(params: Map<String, String>) = users.getOrPut(clientOf(params)) { MenuUser() }
    // Code -> the message it answers; redeemed codes leave this map.
    val codes = Json.parseToJsonElement(resource("codes.json")).jsonArray
        .associate { it.jsonObject["code"]!!.jsonPrimitive.content to it.jsonObject["message"]!!.jsonPrimitive.content }
        .toMutableMap()

    endpoints["updateEmail"] = { params ->
        val email = params["email"].orEmpty().trim()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
            status(false, "Please enter a valid email address.")
        } else {
            if (!accountTakesEmail(params, email)) userOf(params).email = email
            status(true, "Your email is now $email.")
        }
    }
    endpoints["changePromotionalEmailStatus"] = { params ->
        val receiving = params["receivingPromotionalEmails"] == "true"
        userOf(params).receivingPromotionalEmails = receiving
        status(true, if (receiving) "You'll get our promotional emails." else "You won't get promotional emails any more.")
    }
    endpoints["submitCode"] = { params ->
        val code = params["code"].orEmpty().trim().uppercase()
        val message = codes.remove(code)
        if (message != null) status(true, message) else status(false, "That code isn't valid, or it has been used already.")
    }
    manifestHooks.add { params, fields -> menuManifestFields(userOf(params), params, fields) }
}

/** Every request carries the app's language; the manifest shows what this user last chose. */
private fun menuManifestFields(user: MenuUser, params: Map<String, String>, fields: MutableMap<String, JsonElement>) {
    params["languageOption"]?.takeIf { it.isNotEmpty() }?.let { user.language = it }
    user.language?.let { fields["defaultLanguage"] = JsonPrimitive(it) }
    user.email?.let { fields["email"] = JsonPrimitive(it) }
    fields["receivingPromotionalEmails"] = JsonPrimitive(user.receivingPromotionalEmails)
}
