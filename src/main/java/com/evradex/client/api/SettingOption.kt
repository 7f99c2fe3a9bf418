package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * An option for a setting.
 */
@Serializable
data class SettingOption(
    val id: Int = 0,
    val label: String = "",

    // A description of the setting
    val helpText: String? = null,

    // Sample audio for this option
    val sampleAudioFile: String? = null,

    // Sample songs for this option
    val songSamples: List<SongSample> = listOf(),

    // Whether this option is Pro-only
    val requiresPro: Boolean = false,

    // Group indices associated with this option
    val groupIndicies: List<Int>? = null,

    // Whether the option should be shown during onboarding
    val showDuringOnboarding: Boolean = false,

    // Mix configuration for this option
    val mixConfig: MixConfig? = null,

    val videoURL: String? = null,

    // Child nodes
    val children: List<SettingNode> = listOf()
) : Response
