// Stand-in for Google Fit's sessions client: it keeps, in memory, the sessions inserted for the
// signed-in account and answers success.
package com.google.android.gms.fitness

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Task

class SessionsClient internal constructor(private val account: GoogleSignInAccount) {
    fun insertSession(request: SessionInsertRequest): Task<Unit> {
        synchronized(kept) { kept.getOrPut(account.email) { mutableListOf() }.add(request.session) }
        return Task(Unit, null)
    }

    companion object {
        /** The sessions inserted for each account's email, oldest first. */
        private val kept = mutableMapOf<String?, MutableList<Session>>()

        /** The sessions kept for the account with this email. */
        @JvmStatic
        fun sessionsOf(email: String?): List<Session> = synchronized(kept) { kept[email].orEmpty().toList() }
    }
}
