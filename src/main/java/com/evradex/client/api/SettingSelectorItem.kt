package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * An item for selecting a setting option.
 */
@Serializable
data class SettingSelectorItem(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String = "",
    val selectorTitle: String? = null,
    val selectorSubtitle: String? = null
) : Response
