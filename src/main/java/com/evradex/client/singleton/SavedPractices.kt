package com.evradex.client.singleton

import com.evradex.client.DownloadRequest
import com.evradex.client.api.SavedPracticesResponse

/**
 * Null until a response has been stored.
 */
internal var response: SavedPracticesResponse? = null

/**
 * Adding an existing key replaces its earlier request.
 */
internal val downloadsInProgress = mutableMapOf<String, DownloadRequest>()
