// Stand-in for Google sign-in: the signed-in account is the one that the system property
// `signin.account` names (an email, with id token "token-for:<email>"); with none set, sign-in is
// cancelled. Asked for more permissions (Google Fit's), the host's permission screen opens for a
// result, and the signed-in account holds the scopes from then on.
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

    /** The scopes granted to each account's email. */
    private val granted = mutableMapOf<String?, MutableSet<String>>()

    @JvmStatic
    fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: Scope): Boolean =
        account != null && granted[account.email].orEmpty().containsAll(scopes.map { it.scopeUri })

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount?, vararg scopes: Scope) {
        account?.let { granted.getOrPut(it.email) { mutableSetOf() }.addAll(scopes.map { scope -> scope.scopeUri }) }
        activity.startActivityForResult(Intent("com.google.android.gms.auth.GRANT_PERMISSIONS"), requestCode)
    }

    private fun namedAccount(): GoogleSignInAccount? =
        System.getProperty("signin.account")?.let { GoogleSignInAccount(it, "token-for:$it") }
}
