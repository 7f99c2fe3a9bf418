package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading this before it is assigned throws; check manifestInitialized() first.
 */
lateinit var MANIFEST: Manifest

fun manifestInitialized() = ::MANIFEST.isInitialized
