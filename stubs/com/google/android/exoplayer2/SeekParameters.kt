// Stand-in for ExoPlayer's seek tolerances (microseconds). The stand-in player seeks exactly.
package com.google.android.exoplayer2

class SeekParameters(val toleranceBeforeUs: Long, val toleranceAfterUs: Long)
