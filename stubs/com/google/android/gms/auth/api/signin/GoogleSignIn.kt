// Stand-in for Google sign-in: the signed-in account is the one that the system property
// `signin.account` names (an email, with id token "token-for:<email>"); with none set, sign-in is
// cancelled. Google Fit permissions are never granted.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        namedAccount()?.let { Task(it, null) } ?: Task(null, Exception("Sign-in cancelled"))

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = namedAccount()

    @JvmStatic
    fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: Scope): Boolean = false

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount?, vararg scopes: Scope) {}

    private fun namedAccount(): GoogleSignInAccount? =
        System.getProperty("signin.account")?.let { GoogleSignInAccount(it, "token-for:$it") }
}
