// Stand-in for a Cast receiver's description: only its name.
package com.google.android.gms.cast

class CastDevice(val friendlyName: String)
