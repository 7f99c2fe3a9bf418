// Stand-in for the Branch deep-link SDK: the referring params are the query parameters of the
// launch intent's data URI, handed over once per link intent; a later session start on the same
// intent, or an intent with no data, hands over none. It marks the activity's intent as used, so a
// new intent (onNewIntent, setIntent) is handed over again.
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
        val intent = activity.intent
        val used = intent?.getBooleanExtra(LINK_USED, false) ?: false
        val params = data?.takeUnless { used }?.let { uri ->
            intent?.putExtra(LINK_USED, true)
            JSONObject().apply { uri.queryParameterNames.forEach { put(it, uri.getQueryParameter(it)) } }
        }
        Handler(Looper.getMainLooper()).post { callback.onInitFinished(params, null) }
        return true
    }

    companion object {
        /** The extra that marks an intent whose link was handed over. */
        private const val LINK_USED = "branch_used"

        private val instance = Branch()

        @JvmStatic
        fun getInstance(): Branch = instance
    }
}

class BranchError(val message: String)
