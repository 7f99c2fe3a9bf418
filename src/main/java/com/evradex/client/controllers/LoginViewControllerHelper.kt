/*
 * Runs Google and Facebook sign-in for a LoginViewController and reports each provider's outcome
 * back to it through its callbacks. For Google, logInWithGoogle starts the sign-in intent under a
 * fixed request code, and the result is then parsed into an account. The hosting activity must
 * forward its results to onActivityResult, which feeds both flows. For Facebook, init registers a
 * callback whose success path fires an asynchronous Graph "me" request for name and email before
 * reporting.
 */
package com.evradex.client.controllers

import android.content.Intent
import android.os.Bundle
import com.evradex.client.singleton.activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task

internal class LoginViewControllerHelper(private val viewController: LoginViewController) {
  private val fbCallbackManager = CallbackManager.Factory.create()
  /**
   * onActivityResult matches against this code to pick out Google sign-in results.
   */
  private val googleRequestCode = 9001

  fun logInWithGoogle() {
    activity.startActivityForResult(googleSignInClient.signInIntent, googleRequestCode)
  }

  fun logInWithFacebook() {
    LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Every result reaches the Facebook manager first, which dispatches to the callback registered
    // in init.
    fbCallbackManager.onActivityResult(requestCode, resultCode, data)
    // A Google result that arrives with null data triggers no controller callback at all.
    if (requestCode == googleRequestCode && data != null) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      handleGoogleSignIn(task)
    }
  }

  /**
   * This registration has to exist before any Facebook result is forwarded through
   * fbCallbackManager.
   */
  init {
    LoginManager.getInstance().registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
      override fun onSuccess(result: LoginResult) = handleFacebookSignIn(result)

      // A cancelled Facebook login is reported as a plain login failure.
      override fun onCancel() = viewController.onLoginFailed()

      override fun onError(error: FacebookException) = viewController.onFacebookSignInError(error.message)
    })
  }

  private fun handleFacebookSignIn(result: LoginResult) {
    val parameters = Bundle().apply {
      putString("fields", "first_name, last_name, email")
    }
    // The idToken sent on comes from the login access token, not from the Graph response.
    GraphRequest.newMeRequest(result.accessToken) { obj, response ->
      if (obj == null) {
        viewController.onFacebookGraphRequestError(response?.error?.errorMessage)
      } else {
        viewController.onFacebookSignInResponse(
          email = obj.optString("email"),
          idToken = result.accessToken.token,
          firstName = obj.optString("first_name"),
          lastName = obj.optString("last_name"))
      }
    }.apply {
      setParameters(parameters)
    }.executeAsync()
  }

  private fun handleGoogleSignIn(task: Task<GoogleSignInAccount>) {
    // A failed task yields no account, so the error branch reports the task's exception message.
    val account = if (task.isSuccessful) task.result else null
    if (account != null) {
      // The name is split at its first space: "Ann Marie Lee" gives "Ann" and "Marie Lee", while a
      // single word "Ann" leaves the last name empty.
      val name = account.displayName ?: ""
      viewController.googleLogin(
        email = account.email!!,
        idToken = account.idToken,
        firstName = name.substringBefore(' '),
        lastName = name.substringAfter(' ', ""))
    } else {
      viewController.onGoogleSignInError(task.exception?.localizedMessage)
    }
  }

  companion object {
    /**
     * The client is built once, from the activity available when the companion initialises;
     * requestIdToken is what lets account.idToken be filled.
     */
    val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(
      activity,
      GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestIdToken(activity.defaultWebClientId)
        .build()
    )
  }
}
