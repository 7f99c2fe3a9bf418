// Stand-in for the Facebook SDK's login manager: login is another activity, whose result the
// host delivers to the activity; CallbackManager then answers it.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginManager private constructor() {
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        activity.startActivityForResult(Intent("com.facebook.LOGIN"), REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.callback = callback
    }

    /** Ends the signed-in Facebook session; the stand-in keeps none, so nothing is left to clear. */
    fun logOut() {}

    companion object {
        /** The request code of the login activity. */
        const val REQUEST_CODE = 64206

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
