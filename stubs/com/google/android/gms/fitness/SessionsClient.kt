// Stand-in for Google Fit's sessions client: every insert fails, as Google Fit is not available.
package com.google.android.gms.fitness

import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Task

class SessionsClient internal constructor() {
    fun insertSession(request: SessionInsertRequest): Task<Unit> = Task(null, Exception("Google Fit is not available"))
}
