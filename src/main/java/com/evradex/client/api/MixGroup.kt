/*
 * Serializable response carrying an Int id and a String label; absent fields decode to defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixGroup(val id: Int = 0, val label: String = "") : Response
