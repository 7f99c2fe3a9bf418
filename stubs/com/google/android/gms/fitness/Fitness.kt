// Stand-in for Google Fit: its sessions client keeps, in memory, what is inserted for the signed-in
// account (see SessionsClient).
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope

object Fitness {
    @JvmField
    val SCOPE_ACTIVITY_READ_WRITE = Scope("fitness.activity.write")

    @JvmStatic
    fun getSessionsClient(context: Context, account: GoogleSignInAccount): SessionsClient = SessionsClient(account)
}
