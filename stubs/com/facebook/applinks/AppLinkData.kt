// Stand-in for the Facebook SDK's deferred app links: there is no link unless a test sets one.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class AppLinkData(
    val targetUri: Uri?,
    val ref: String? = null,
    val refererData: Bundle? = null,
    val argumentBundle: Bundle? = null
) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        /** The deferred link that the next fetch delivers; null (no link) unless a test sets it. */
        @JvmStatic
        var deferredAppLinkForTest: AppLinkData? = null

        /** Delivers the deferred link later on the main thread. */
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            val link = deferredAppLinkForTest
            Handler(Looper.getMainLooper()).post { handler.onDeferredAppLinkDataFetched(link) }
        }
    }
}
