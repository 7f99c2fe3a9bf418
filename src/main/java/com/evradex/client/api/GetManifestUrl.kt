/*
 * Builds the manifest URL by choosing a subdomain from App.appType.
 */
package com.evradex.client.api

import com.evradex.client.singleton.App

fun getManifestUrl(): String {
    // Any app type not listed here falls back to the www subdomain.
    val subdomain = when (App.appType) {
        AppType.INTRO -> "intro"
        AppType.HIIT -> "hiit"
        AppType.BARRE -> "barre"
        AppType.SEVEN -> "seven"
        AppType.PRENATAL -> "prenatal"
        else -> "www"
    }
    return "https://$subdomain.fitnessclient.example/manifest"
}
