/*
 * A titled group of selector items; both fields have defaults, so absent JSON keys decode as
 * empty.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorSection(
    val title: String = "",
    val items: List<SettingSelectorItem> = listOf()
) : Response
