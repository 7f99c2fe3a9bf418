package com.evradex.client.singleton

/**
 * Android side of the Kotlin `expect` declaration. Implementations must provide clear().
 */
actual interface SharedUserPrefsInterface {
    actual fun clear()
}
