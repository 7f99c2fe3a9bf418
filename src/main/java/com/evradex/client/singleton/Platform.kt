/*
 * Names the platform the code runs on; App reports ANDROID.
 */
package com.evradex.client.singleton

enum class Platform {
    WEB,
    IOS,
    ANDROID
}
