// Stand-in for Play services' advertising id: an id made once per process, with ad tracking limited.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        private val id = UUID.randomUUID().toString()

        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info = Info(id, true)
    }
}
