// Stand-in for ExoPlayer's progressive (single file) media source factory.
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

object ProgressiveMediaSource {
    class Factory(val dataSourceFactory: DataSource.Factory, val extractorsFactory: ExtractorsFactory) : MediaSourceFactory
}
