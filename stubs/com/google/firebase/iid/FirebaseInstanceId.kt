// Stand-in for Firebase Instance ID: answers with a push token it makes itself, once per process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseInstanceId private constructor() {
    private val token = UUID.randomUUID().toString()

    /** A task that has already succeeded with this process's token. */
    val instanceId: Task<InstanceIdResult>
        get() = Task(InstanceIdResult(token), null)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}

class InstanceIdResult(val token: String)
