package com.evradex.client

import android.net.Uri

/**
 * Uri.parse does not validate, so a malformed path still yields a Uri.
 */
fun CommonUri.toUri(): Uri = Uri.parse(path)
