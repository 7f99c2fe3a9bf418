// Stand-in for the Branch deep-link SDK: the referring params are the query parameters of the
// launch intent's data URI, or none when the intent has no data.
package io.branch.referral

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Branch private constructor() {
    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    /** Answers later on the main thread. */
    fun initSession(callback: BranchReferralInitListener, data: Uri?, activity: Activity): Boolean {
        val params = data?.let { uri ->
            JSONObject().apply { uri.queryParameterNames.forEach { put(it, uri.getQueryParameter(it)) } }
        }
        Handler(Looper.getMainLooper()).post { callback.onInitFinished(params, null) }
        return true
    }

    companion object {
        private val instance = Branch()

        @JvmStatic
        fun getInstance(): Branch = instance
    }
}

class BranchError(val message: String)
