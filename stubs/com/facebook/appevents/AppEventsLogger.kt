// Stand-in for the Facebook SDK's app-events logger: records nothing outside this process.
package com.facebook.appevents

import android.app.Application

class AppEventsLogger {
    companion object {
        @JvmStatic
        fun activateApp(application: Application) {}
    }
}
