/*
 * Drives Facebook and Google sign-in for a SignInViewController and reports each outcome back to
 * it. Facebook login starts through LoginManager; its result comes back through onActivityResult
 * into the CallbackManager. The callback registered there runs a Graph "me" request and passes the
 * name, email and access token to the controller. Google sign-in launches the client's intent
 * under a fixed request code. onActivityResult matches that code and turns the returned intent
 * into an account whose display name is split into first and last names. The host must forward
 * activity results to onActivityResult or neither flow completes.
 */
package com.evradex.client.controllers

import android.content.Intent
import android.os.Bundle
import com.evradex.client.singleton.activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import org.json.JSONObject

class SignInViewControllerHelper(
    private val vc: SignInViewController,
) {
    companion object {
        /**
         * Built once, when the companion is first initialized, so activity() must already return a
         * usable activity then; the options ask for the email and an ID token for the default web
         * client id.
         */
        val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(
            activity(),
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity().defaultWebClientId)
                .build(),
        )
    }

    private var signedIn = false

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * The same code is passed to startActivityForResult and checked in onActivityResult, so the
     * two must stay in step.
     */
    private val googleSignInRequestCode = 9001

    val isSignedIn: Boolean get() = signedIn

    init {
        // Registering in init ties the Facebook callbacks to this instance's callbackManager,
        // which only sees results passed in through onActivityResult.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    vc.resetSignIn()
                }
                override fun onError(exception: FacebookException) = vc.onFacebookSignInError(exception.message)
                override fun onSuccess(loginResult: LoginResult) = requestFacebookUserInfo(loginResult)
            },
        )
    }

    private fun requestFacebookUserInfo(result: LoginResult) {
        val params = Bundle()
        // Comma-separated list of the user fields the Graph request returns into the JSON read by
        // onFacebookGraphResponse.
        params.putString("fields", "first_name, last_name, email")

        GraphRequest.newMeRequest(result.accessToken) { json, response ->
            onFacebookGraphResponse(result, json, response)
        }.also {
            it.parameters = params
        }.executeAsync()
    }

    private fun onFacebookGraphResponse(result: LoginResult, json: JSONObject?, response: GraphResponse?) {
        // A null JSON body means the request failed; the message passed on may itself be null when
        // the response carries no error.
        if (json == null) {
            vc.onFacebookGraphRequestError(response?.error?.errorMessage)
            return
        }
        // optString yields an empty string for a missing field, so the controller gets empty
        // strings rather than nulls for email and names.
        val email = json.optString("email")
        val accessToken = result.accessToken.token
        val firstName = json.optString("first_name")
        val lastName = json.optString("last_name")
        vc.onFacebookSignInResponse(email, accessToken, firstName, lastName)
    }

    private fun handleGoogleSignInResult(result: Task<GoogleSignInAccount>) {
        // A failed task leaves account null and sends the task's exception message, possibly null,
        // to the error callback.
        val account = if (result.isSuccessful) result.result else null
        if (account != null) {
            // Split the display name at the first space
            val fullName = account.displayName ?: ""
            // "Ada Lovelace King" gives first "Ada" and last "Lovelace King"; "Ada" gives "Ada"
            // and ""; a null display name gives two empty strings.
            val firstName = fullName.substringBefore(' ')
            val lastName = fullName.substringAfter(' ', missingDelimiterValue = "")
            vc.onAppleSignIn(account.idToken!!, account.email, firstName, lastName)
        } else {
            vc.onGoogleSignInError(result.exception?.localizedMessage)
        }
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        callbackManager.onActivityResult(requestCode, resultCode, data)

        // A null intent is dropped here, so the controller gets no Google callback at all for that
        // result.
        if (requestCode == googleSignInRequestCode && data != null) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }
    }

    fun signInWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(activity(), listOf("public_profile", "email"))
    }

    fun signInWithGoogle() {
        activity().startActivityForResult(googleSignInClient.signInIntent, googleSignInRequestCode)
    }
}
