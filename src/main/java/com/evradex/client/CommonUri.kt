package com.evradex.client

import android.net.Uri
import java.io.File

/**
 * A file location, as a plain path.
 */
class CommonUri(val path: String)

/**
 * Uri.parse does not validate, so a malformed path still yields a Uri.
 */
fun CommonUri.toUri(): Uri = Uri.parse(path)

fun CommonUri.toFile() = File(path)
