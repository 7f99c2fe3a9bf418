/*
 * Decodable video quality with a label and id, both defaulted when absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class VideoQuality(val label: String = "", val id: Int = 0) : Response
