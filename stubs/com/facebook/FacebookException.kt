// Stand-in for the Facebook SDK's error type.
package com.facebook

class FacebookException(message: String?) : RuntimeException(message)
