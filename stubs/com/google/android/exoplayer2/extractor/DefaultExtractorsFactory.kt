// Stand-in for ExoPlayer's container readers: nothing is read.
package com.google.android.exoplayer2.extractor

interface ExtractorsFactory

class DefaultExtractorsFactory : ExtractorsFactory
