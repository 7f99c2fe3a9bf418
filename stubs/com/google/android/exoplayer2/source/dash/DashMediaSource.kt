// Stand-in for ExoPlayer's DASH media source factory.
package com.google.android.exoplayer2.source.dash

import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource

object DashMediaSource {
    class Factory(val dataSourceFactory: DataSource.Factory) : MediaSourceFactory
}
