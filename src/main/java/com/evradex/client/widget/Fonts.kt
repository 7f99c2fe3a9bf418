package com.evradex.client.widget

import android.graphics.Typeface
import com.evradex.FontWeight
import com.evradex.client.typeface

/**
 * The typefaces the toolkit-A views set by role, each one of the FontWeight typefaces.
 */
object Fonts {
    val titleTypeface: Typeface
        get() = FontWeight.SEMIBOLD.typeface

    val buttonTypeface: Typeface
        get() = FontWeight.SEMIBOLD.typeface

    val labelTypeface: Typeface
        get() = FontWeight.REGULAR.typeface

    val header: Typeface
        get() = FontWeight.MEDIUM.typeface

    /** Pose names: the English name in font, the Sanskrit one in sanskritFont. */
    val font: Typeface
        get() = FontWeight.REGULAR.typeface

    val sanskritFont: Typeface
        get() = FontWeight.LIGHT.typeface

    val opensans: Typeface
        get() = FontWeight.REGULAR.typeface

    fun regular() = FontWeight.REGULAR.typeface

    fun primary() = FontWeight.MEDIUM.typeface

    fun secondary() = FontWeight.LIGHT.typeface
}
