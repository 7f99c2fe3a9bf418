// Stand-in for ExoPlayer's HLS media source factory.
package com.google.android.exoplayer2.source.hls

import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

object HlsMediaSource {
    class Factory(val dataSourceFactory: DataSource.Factory) : MediaSourceFactory {
        private var allowChunklessPreparation = false

        /**
         * The flag is stored but never read here, unlike ExoPlayer's factory.
         */
        fun setAllowChunklessPreparation(allow: Boolean) = apply { allowChunklessPreparation = allow }
    }
}
