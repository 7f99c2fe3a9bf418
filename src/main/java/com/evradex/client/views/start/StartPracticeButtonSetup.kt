/*
 * Applied to a TextButton, this lambda registers startPracticeClickListener as its click listener.
 */
package com.evradex.client.views.start

import com.evradex.client.widget.TextButton

internal val startPracticeButtonSetup: (TextButton) -> Unit = { view ->
    view.setOnClickListener(startPracticeClickListener)
}
