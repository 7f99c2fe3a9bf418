// Stand-in for Play services' availability check: the services are missing here.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    /** 1: the services are missing (0 would be success). */
    fun isGooglePlayServicesAvailable(context: Context): Int = 1

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
