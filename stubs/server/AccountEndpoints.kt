// The backend stand-in's accounts: sign up, log in (by password, or by the sign-in stand-ins'
// tokens "token-for:<email>"), forgotten and new passwords, log out, delete, unlink, and the
// manifest fields that tell the app who is signed in.
package com.evradex.stubs.server

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import java.util.UUID
import java.util.WeakHashMap

/** One account; its cred stays the same for its life, so the user's data (keyed by cred) stays with it. */
private class Account(
    var email: String,
    var password: String?,
    val userId: String,
    val cred: String,
    val firstName: String?,
    val lastName: String?,
    var facebookLinked: Boolean,
    var googleLinked: Boolean,
)

private class Accounts {
    val byEmail = mutableMapOf<String, Account>()
    /** Creds of users signed in now; logging out ends the session but keeps the account. */
    val signedIn = mutableSetOf<String>()
    /** Devices (by clientOf) already asked to log in at start; a guest is asked once. */
    val askedToLogIn = mutableSetOf<String>()
    /** Emails sent, oldest first: (to, text). */
    val outbox = mutableListOf<Pair<String, String>>()

    fun byCred(cred: String?) = byEmail.values.firstOrNull { it.cred == cred }
}

private val accountsOf = WeakHashMap<BackendStandIn, Accounts>()

private val BackendStandIn.accounts: Accounts
    get() = synchronized(accountsOf) { accountsOf.getOrPut(this) { Accounts() } }

/** The emails the stand-in has sent (to, text), oldest first, e.g. a new password. */
val BackendStandIn.outbox: List<Pair<String, String>>
    get() = synchronized(this) { accounts.outbox.toList() }

/** A sign-in stand-in's token is valid for the email it was made for. */
private fun tokenIsFor(token: String, email: String) = token.equals("token-for:$email", ignoreCase = true)

private fun loginResponse(type: String, cred: String? = null, message: String? = null) = buildJsonObject {
    put("type", JsonPrimitive(type))
    cred?.let { put("cred", JsonPrimitive(it)) }
    message?.let { put("message", JsonPrimitive(it)) }
}.toString()

private fun status(success: Boolean, message: String? = null) = buildJsonObject {
    put("success", JsonPrimitive(success))
    message?.let { put("message", JsonPrimitive(it)) }
}.toString()

internal fun BackendStandIn.accountEndpoints() {
    endpoints["signUp"] = { params -> signUp(params) }
    endpoints["login"] = { params -> login(params) }
    endpoints["forgotPassword"] = { params -> forgotPassword(params) }
    endpoints["updatePassword"] = { params ->
        accounts.byCred(params["cred"])?.let {
            it.password = params["password"]
            status(true)
        } ?: status(false, "Please log in first.")
    }
    endpoints["logout"] = { params ->
        status(accounts.signedIn.remove(params["cred"]))
    }
    endpoints["deleteUser"] = { params ->
        accounts.byCred(params["cred"])?.let {
            accounts.byEmail.remove(it.email.lowercase())
            accounts.signedIn.remove(it.cred)
            history.remove(it.cred)
            savedPractices.remove(it.cred)
            status(true)
        } ?: status(false, "Please log in first.")
    }
    endpoints["unlinkFacebook"] = { params ->
        accounts.byCred(params["cred"])?.let { it.facebookLinked = false; status(true) } ?: status(false, "Please log in first.")
    }
    endpoints["unlinkGoogle"] = { params ->
        accounts.byCred(params["cred"])?.let { it.googleLinked = false; status(true) } ?: status(false, "Please log in first.")
    }
    manifestHooks.add(::userManifestFields)
}

/**
 * A new e-mail for the signed-in user of params' cred: the account takes it, so it logs in by that
 * one and no longer by the old. False when no account is signed in with that cred.
 */
internal fun BackendStandIn.accountTakesEmail(params: Map<String, String>, email: String): Boolean {
    val account = accounts.byCred(params["cred"])?.takeIf { it.cred in accounts.signedIn } ?: return false
    accounts.byEmail.remove(account.email.lowercase())
    account.email = email
    accounts.byEmail[email.lowercase()] = account
    return true
}

/** A new account, signed in, answering its cred; an existing one only for its own credentials. */
private fun BackendStandIn.signUp(params: Map<String, String>): String {
    val email = params["email"].orEmpty().trim()
    val facebookToken = params["facebookToken"]
    val googleToken = params["googleToken"]
    if (listOfNotNull(facebookToken, googleToken).any { !tokenIsFor(it, email) }) {
        return buildJsonObject { put("message", JsonPrimitive("We couldn't verify that sign-in.")) }.toString()
    }
    val existing = accounts.byEmail[email.lowercase()]
    val account = when {
        existing == null -> Account(
            email = email,
            password = params["password"],
            userId = "user-${accounts.byEmail.size + 1}-${UUID.randomUUID().toString().take(8)}",
            cred = "cred-${UUID.randomUUID()}",
            firstName = params["firstName"],
            lastName = params["lastName"],
            facebookLinked = facebookToken != null,
            googleLinked = googleToken != null,
        ).also { accounts.byEmail[email.lowercase()] = it }
        facebookToken != null || googleToken != null || existing.password == params["password"] -> existing
        else -> return buildJsonObject { put("message", JsonPrimitive("An account for $email already exists.")) }.toString()
    }
    if (facebookToken != null) account.facebookLinked = true
    if (googleToken != null) account.googleLinked = true
    accounts.signedIn.add(account.cred)
    return buildJsonObject { put("cred", JsonPrimitive(account.cred)) }.toString()
}

private fun BackendStandIn.login(params: Map<String, String>): String {
    val email = params["email"].orEmpty().trim()
    val account = accounts.byEmail[email.lowercase()]
    val token = params["facebookIdToken"] ?: params["googleIdToken"] ?: params["appleIdToken"]
    val noAccount = "There is no account for $email yet. Would you like to create one?"
    return when {
        token != null && !tokenIsFor(token, email) -> loginResponse("ERROR", message = "We couldn't verify that sign-in. Please try again.")
        token == null && params["password"] == null -> loginResponse("ERROR", message = "Please enter your password.")
        account == null -> loginResponse("SIGN_UP", message = noAccount)
        token == null && account.password != params["password"] ->
            loginResponse("WRONG_PASSWORD", message = "That password doesn't match the account for $email.")
        else -> {
            // Signing in with a provider links it to the account with that email.
            if (params["facebookIdToken"] != null) account.facebookLinked = true
            if (params["googleIdToken"] != null) account.googleLinked = true
            accounts.signedIn.add(account.cred)
            loginResponse("SUCCESS", cred = account.cred)
        }
    }
}

/** Sets a new password and emails it, so the next login takes that password. */
private fun BackendStandIn.forgotPassword(params: Map<String, String>): String {
    val email = params["email"].orEmpty().trim()
    val account = accounts.byEmail[email.lowercase()]
        ?: return buildJsonObject { put("message", JsonPrimitive("There is no account for $email.")) }.toString()
    val password = UUID.randomUUID().toString().take(8)
    account.password = password
    accounts.outbox.add(email to "Your new password is $password")
    return buildJsonObject { put("message", JsonPrimitive("We've emailed a new password to $email.")) }.toString()
}

/**
 * A signed-in user's manifest tells who they are and asks no login; a guest is asked to log in
 * at start once per device, so one who skipped is not asked again.
 */
private fun BackendStandIn.userManifestFields(params: Map<String, String>, fields: MutableMap<String, JsonElement>) {
    val user = accounts.byCred(params["cred"])?.takeIf { it.cred in accounts.signedIn }
    if (user == null) {
        if (fields["displayLoginOnStart"] == JsonPrimitive(true) && !accounts.askedToLogIn.add(clientOf(params))) {
            fields["displayLoginOnStart"] = JsonPrimitive(false)
        }
        return
    }
    fields["email"] = JsonPrimitive(user.email)
    fields["userId"] = JsonPrimitive(user.userId)
    fields["hasPassword"] = JsonPrimitive(user.password != null)
    fields["facebookLinked"] = JsonPrimitive(user.facebookLinked)
    fields["googleLinked"] = JsonPrimitive(user.googleLinked)
    fields["displayLoginOnStart"] = JsonPrimitive(false)
    fields["displayLoginOnPurchaseClicked"] = JsonPrimitive(false)
    fields["displayLoginMenuButton"] = JsonPrimitive(false)
    fields["displayLogoutMenuButton"] = JsonPrimitive(true)
}
