/*
 * Sends named events to Firebase Analytics and breadcrumb lines to Crashlytics, sets the user
 * identifier in both, and reports errors to the server. Each error is first logged through
 * logEvent as an "Error" event and is then sent as a RecordErrorRequest, up to a fixed count. If
 * the send throws an Exception, that is only written to Crashlytics.
 */
package com.evradex.client.singleton

import android.os.Bundle
import com.crashlytics.android.Crashlytics
import com.evradex.client.api.RecordErrorRequest
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.Serializable

object Logger {
    private val firebase = FirebaseAnalytics.getInstance(activity)

    init {
        // Sets the user identity when the object is first used.
        onCredChanged()
    }

    fun logEvent(name: String, properties: Map<String, Any?> = emptyMap()) {
        val bundle = Bundle()
        for (pair in properties) {
            val param = pair.value
            // Each value goes to the Bundle setter for its runtime type. A null value falls to
            // else and is stored as the string "null".
            when (param) {
                is Int -> bundle.putInt(pair.key, param)
                is Long -> bundle.putLong(pair.key, param)
                is Double -> bundle.putDouble(pair.key, param)
                is Boolean -> bundle.putBoolean(pair.key, param)
                is Serializable -> bundle.putSerializable(pair.key, param)
                else -> bundle.putString(pair.key, param.toString())
            }
        }
        firebase.logEvent(name, bundle)
        Crashlytics.log(name)
    }

    // Other names for logEvent without properties, and for logError with properties.
    fun log(name: String) = logEvent(name)

    fun logFailure(name: String, properties: Map<String, Any?>) = logError("$name $properties")

    fun logScreenStart(name: String) {
        firebase.setCurrentScreen(activity, name, null)
        Crashlytics.log("User on screen $name")
    }

    fun logClick(action: String) {
        Crashlytics.log("User clicked $action")
    }

    fun onCredChanged() {
        App.getUserId()?.let { userId ->
            val cutId = when (userId.contains('-')) {
                true -> userId.substring(0, userId.indexOf('-'))
                false -> userId
            }
            Crashlytics.setUserIdentifier(cutId)
            firebase.setUserId(cutId)
        }
    }

    private var numErrorsLogged = 0
    fun logError(message: String) {
        logEvent("Error", mapOf("message" to message))
        if (numErrorsLogged >= 8) {
            // only the first 8 errors are sent to the server
            return
        }
        // The count rises before the send, so a send that fails still uses up one of the 8.
        numErrorsLogged++
        try {
            Network.send(RecordErrorRequest(message))
        } catch (e: Exception) {
            val errorMessage = "Error recording error $message: ${e.localizedMessage}"
            Crashlytics.log(errorMessage)
        }
    }
}
