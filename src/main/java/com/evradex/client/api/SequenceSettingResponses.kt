package com.evradex.client.api

/**
 * A setting of a practice and its options; defaultId is null when none is preselected.
 */
class SequenceSetting(
    val type: SequenceSettingType,
    val label: String,
    val options: List<SequenceSettingOption>,
    val defaultId: Int?
)

/**
 * One choice of a setting.
 */
class SequenceSettingOption(
    val id: Int,
    val label: String,
    val helpText: String?,
    val sampleAudioFile: String?,
    val requiresPro: Boolean
)

/**
 * A setting type with the label of the option chosen for it.
 */
class SequenceSettingPair(
    val type: SequenceSettingType,
    val label: String
)

/**
 * A node of the settings tree: the option ids allowed for a type under the choices above it.
 */
class SequenceSettingsNode(
    val type: SequenceSettingType,
    val ids: List<Int>,
    val defaultId: Int?,
    val children: List<SequenceSettingsNode>,
    val lengthMasks: List<Int>
)
