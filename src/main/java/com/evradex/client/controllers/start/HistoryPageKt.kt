@file:JvmName("HistoryPageKt")

package com.evradex.client.controllers.start

import com.evradex.client.api.HistoryResponse

/**
 * Starts empty, so items is an empty list until the cache or a fetch replaces the whole response.
 */
internal var response = HistoryResponse(mutableListOf())
