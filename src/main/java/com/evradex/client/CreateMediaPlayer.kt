/*
 * Builds every player as an AndroidMediaPlayer using the given loop setting.
 */
package com.evradex.client

fun createMediaPlayer(video: Boolean, loop: Boolean = false, fullscreen: Boolean = false): MediaPlayer =
    AndroidMediaPlayer(loop = loop)
