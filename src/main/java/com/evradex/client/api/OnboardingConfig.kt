/*
 * Serializable response with a showBeforeLogin flag and selector items, both defaulted.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingConfig(
  val showBeforeLogin: Boolean = false,
  val selectorItems: List<SettingSelectorItem> = emptyList()
) : Response
