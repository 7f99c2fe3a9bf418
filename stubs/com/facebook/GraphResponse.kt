// Stand-in for the Facebook SDK's Graph API response.
package com.facebook

class GraphResponse(val error: FacebookRequestError?)

class FacebookRequestError(val errorMessage: String?)
