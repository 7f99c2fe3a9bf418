// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount(val email: String?, val idToken: String?, val displayName: String? = null)
