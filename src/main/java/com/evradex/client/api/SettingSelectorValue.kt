/*
 * One labelled setting choice; the type falls back to CATEGORY when absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorValue(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String = ""
) : Response
