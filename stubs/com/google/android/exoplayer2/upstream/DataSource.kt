// Stand-in for ExoPlayer's data sources: nothing is fetched or read.
package com.google.android.exoplayer2.upstream

interface DataSource {
    interface Factory
}

object DefaultHttpDataSource {
    class Factory : DataSource.Factory {
        private var userAgent: String? = null

        fun setUserAgent(userAgent: String?) = apply { this.userAgent = userAgent }
    }
}

object FileDataSource {
    class Factory : DataSource.Factory
}
