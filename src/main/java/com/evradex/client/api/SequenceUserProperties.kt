/*
 * Mutable sequence name and favorite flag; absent fields decode as empty and false.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SequenceUserProperties(
    var name: String = "",
    var favorite: Boolean = false
) : Response
