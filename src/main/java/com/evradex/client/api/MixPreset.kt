/*
 * Serializable preset with an id, a label, Int-to-Int amounts and a list of enabled Int ids;
 * absent fields decode to defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixPreset(
    val id: Int = 0,
    val label: String = "",
    val mixGroupAmounts: Map<Int, Int> = emptyMap(),
    val mixSubgroupsEnabled: List<Int> = emptyList(),
) : Response
