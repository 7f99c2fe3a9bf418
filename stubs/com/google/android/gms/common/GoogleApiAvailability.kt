// Stand-in for Play services' availability check: the services answer, through the sign-in and
// Google Fit stand-ins.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    /** 0: success. */
    fun isGooglePlayServicesAvailable(context: Context): Int = 0

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
