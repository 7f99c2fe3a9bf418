// Stand-in for ExoPlayer's media sources: a source only holds the item it was made for.
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.MediaItem

class MediaSource(val mediaItem: MediaItem)

/** What the progressive, HLS and DASH factories have in common. */
interface MediaSourceFactory {
    fun createMediaSource(mediaItem: MediaItem): MediaSource = MediaSource(mediaItem)
}
