package com.evradex.client.views.playback

import kotlin.math.max
import kotlin.math.min

// Offset and size of an overlay placed near the top-left corner of the centred 16:9 video area.
fun overlayPosition(screenWidth: Int, screenHeight: Int): Triple<Double, Double, Int> {
    val videoWidth = (screenHeight * (16.0 / 9)).toInt()
    val videoHeight = (screenWidth / (16.0 / 9)).toInt()
    // Example: 2400x1080 gives video 1920x1350, left 240, top 0, and returns (270.72, 97.2, 96).
    val left = max((screenWidth - videoWidth) / 2, 0).toDouble()
    val visibleWidth = min(videoWidth, screenWidth).toDouble()
    val top = max((screenHeight - videoHeight) / 2, 0).toDouble()
    val visibleHeight = min(videoHeight, screenHeight).toDouble()
    val size = videoWidth / 20
    return Triple(left + visibleWidth * 0.016, top + visibleHeight * 0.09, size)
}
