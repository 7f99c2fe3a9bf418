package com.evradex.client.api

/**
 * A response can turn itself back into a JSON string.
 */
interface Response {
    fun toJson(): String
}
