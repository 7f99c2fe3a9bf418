package com.evradex.client

import com.evradex.TextAlign

// Android View text alignment values: TEXT_START = 2, TEXT_END = 3, CENTER = 4
internal fun TextAlign.textAlignment(): Int {
    // Start and end follow text direction, so LEFT and RIGHT mirror in right-to-left layouts.
    return when (this) {
        TextAlign.LEFT -> 2
        TextAlign.RIGHT -> 3
        TextAlign.CENTER -> 4
    }
}
