package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading this before it is assigned throws; check manifestInitialized() first.
 */
lateinit var MANIFEST: Manifest

fun manifestInitialized() = ::MANIFEST.isInitialized

/**
 * Other names some callers use for MANIFEST; same preconditions.
 */
fun manifest() = MANIFEST

val manifest get() = MANIFEST
