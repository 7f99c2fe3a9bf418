package com.evradex.client.api

/**
 * A form POST to the backend. Null values in parameterMap are left out of what is sent.
 */
abstract class Request {
    abstract val url: String

    abstract val parameterMap: Map<String, String?>

    val params: Map<String, String>
        get() = parameterMap.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
