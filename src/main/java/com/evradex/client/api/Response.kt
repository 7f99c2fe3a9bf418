package com.evradex.client.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

/**
 * A response can turn itself back into a JSON string.
 */
interface Response {
    /**
     * Encodes with the class's own generated serializer, so only @Serializable classes may use this.
     */
    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    fun toJson(): String = JSON.encodeToString(this::class.serializer() as KSerializer<Any>, this)
}
