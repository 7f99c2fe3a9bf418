// Stand-in for the Facebook SDK's access token.
package com.facebook

class AccessToken(val token: String)
