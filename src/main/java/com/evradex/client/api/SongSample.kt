/*
 * A song sample record whose fields all default to empty strings.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SongSample(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val url: String = ""
) : Response
