// Stand-in for the Facebook SDK's callback manager: a Facebook login result signs in the account
// that the system property `signin.account` names (an email), or cancels when none is set.
package com.facebook

import android.content.Intent
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class CallbackManager private constructor() {
    internal var callback: FacebookCallback<LoginResult>? = null

    /** Answers the login that LoginManager started; other request codes are not Facebook's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false
        }
        val email = System.getProperty("signin.account")
        if (email == null) {
            callback?.onCancel()
        } else {
            callback?.onSuccess(LoginResult(AccessToken("token-for:$email")))
        }
        return true
    }

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManager()
    }
}
