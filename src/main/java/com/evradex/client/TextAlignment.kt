/*
 * Maps TextAlign to Android View text-alignment constants, with left and right as start and end so
 * they follow layout direction.
 */
package com.evradex.client

import android.view.View
import com.evradex.TextAlign

internal fun TextAlign.textAlignment(): Int {
    return when (this) {
        TextAlign.LEFT -> View.TEXT_ALIGNMENT_TEXT_START
        TextAlign.RIGHT -> View.TEXT_ALIGNMENT_TEXT_END
        TextAlign.CENTER -> View.TEXT_ALIGNMENT_CENTER
    }
}
