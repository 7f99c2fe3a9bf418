// Stand-in for the Crashlytics kit: crash logs and user ids go nowhere outside this process.
package com.crashlytics.android

class Crashlytics {
    companion object {
        @JvmStatic
        fun log(message: String) {}

        @JvmStatic
        fun setUserIdentifier(identifier: String) {}
    }
}
