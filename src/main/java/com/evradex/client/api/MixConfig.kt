/*
 * Serializable response bundling mix groups, subgroups, presets and an increment count into one
 * payload.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates absent keys, yielding empty lists or zero.
 */
@Serializable
data class MixConfig(
    val mixGroups: List<MixGroup> = emptyList(),
    val mixSubgroups: List<MixSubgroup> = emptyList(),
    val mixPresets: List<MixPreset> = emptyList(),
    val numIncrements: Int = 0,
) : Response
