/*
 * Wraps one DownloadManager entry by its id. Each getter runs a fresh query, reads one column and
 * closes the cursor, so each value reflects the download's current state.
 */
package com.evradex.client

import android.app.DownloadManager
import android.database.Cursor
import java.io.File

class DownloadRequest(private val downloadManager: DownloadManager, val id: Long, val toFile: File, val callback: ((Boolean) -> Unit)?) {
    fun cancel() {
        downloadManager.remove(id)
    }

    /**
     * Null when no row matches the id, for example after cancel has removed it. A cursor that is
     * found is returned open, and each caller's use block closes it.
     */
    private val cursor: Cursor?
        get() = downloadManager
        .query(DownloadManager.Query().setFilterById(id))
        .let {
            if (it.moveToFirst()) {
                it
            } else {
                it.close()
                null
            }
        }

    private val status
        get() = cursor?.use {
        it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
    }


    fun getBytesExpected() = cursor?.use {
        it.getInt(it.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
    } ?: 0

    fun getBytesReceived() = cursor?.use {
        it.getInt(it.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
    } ?: 0

    fun getReason() = cursor?.use {
        it.getString(it.getColumnIndex(DownloadManager.COLUMN_REASON))
    }

    /**
     * Returns false when the entry no longer exists, because status is then null.
     */
    fun isDownloadSuccessful() = status == DownloadManager.STATUS_SUCCESSFUL
}
