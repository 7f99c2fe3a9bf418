/*
 * Loads one typeface per FontWeight from the activity's assets when this file initializes, then
 * looks them up by weight.
 */
package com.evradex.client

import android.graphics.Typeface
import com.evradex.FontWeight
import com.evradex.client.singleton.activity

private val typefaces = FontWeight.values().associate { fontWeight ->
    fontWeight to Typeface.createFromAsset(activity.assets, fontWeight.fileName + ".ttf")!!
}

val FontWeight.typeface: Typeface
    get() {
        return typefaces[this]!!
    }
