// Stand-in for ExoPlayer's playback error. The stand-in player loads nothing, so it never fails.
package com.google.android.exoplayer2

class ExoPlaybackException(message: String) : Exception(message)
