/*
 * Shortcuts to createMediaPlayer for plain and fullscreen players, passing fixed video flags.
 */
package com.evradex.client

fun createPlayer(loop: Boolean = false): MediaPlayer = createMediaPlayer(false, loop, false)

fun createFullscreenPlayer(loop: Boolean, fullscreen: Boolean): MediaPlayer = createMediaPlayer(true, loop, fullscreen)
