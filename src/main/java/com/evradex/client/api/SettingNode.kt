/*
 * Serializable setting with selector type, optional labels, default option id and options.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Absent fields decode as CATEGORY, null, false or empty.
 */
@Serializable
data class SettingNode(
    val id: Int = 0,
    val selectorType: SettingSelectorType = SettingSelectorType.CATEGORY,
    val groupLabels: List<String>? = null,
    val affectsLengthOptions: Boolean = false,
    val defaultId: Int? = null,
    val options: List<SettingOption> = emptyList()
) : Response
