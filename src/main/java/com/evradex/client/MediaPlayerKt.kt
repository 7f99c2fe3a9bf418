package com.evradex.client

/**
 * play() may do nothing when no file is set or a non-looping file has ended.
 */
fun MediaPlayer.togglePlaying() {
    when (isPlaying) {
        true -> pause()
        false -> play()
    }
}
