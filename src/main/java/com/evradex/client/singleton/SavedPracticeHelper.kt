/*
 * Maps streaming URLs to video file locations in the app cache and in a "stitched" folder under
 * the app files directory, and lists, checks, deletes and moves those files.
 */
package com.evradex.client.singleton

import android.net.Uri
import com.evradex.client.CommonUri
import com.evradex.client.toFile
import java.io.File

class SavedPracticeHelper {
    /**
     * The folder is created when the helper is constructed, so getAllFiles can list it.
     */
    private val STITCHED_DIR = File(activity.filesDir, "stitched").apply {
        mkdirs()
    }

    fun getAllFiles(): List<CommonUri> {
        return STITCHED_DIR.listFiles().map {
            CommonUri(it.name)
        }
    }

    fun fileExists(uri: CommonUri): Boolean {
        return uri.toFile().exists()
    }

    fun getCacheFile(streamingUrl: String): CommonUri? {
        // Only the last path segment of the URL is kept, so a URL ending in /v/abc.mp4 gives the
        // name abc.mp4 in both folders.
        return CommonUri("${activity.cacheDir.path}/${Uri.parse(streamingUrl).lastPathSegment!!}")
    }

    fun getSavedFile(streamingUrl: String): CommonUri? {
        return CommonUri("${STITCHED_DIR.path}/${Uri.parse(streamingUrl).lastPathSegment!!}")
    }

    fun deleteFile(uri: CommonUri) {
        uri.toFile().delete()
    }

    fun moveFileFromCache(cacheVideoFile: CommonUri, savedVideoFile: CommonUri) {
        cacheVideoFile.toFile().renameTo(savedVideoFile.toFile())
    }
}
