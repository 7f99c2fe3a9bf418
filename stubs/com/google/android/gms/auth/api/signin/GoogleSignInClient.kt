// Stand-in for Google sign-in's client: its intent starts the sign-in activity, whose result the
// host delivers to the activity; GoogleSignIn.getSignedInAccountFromIntent then answers it.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}
