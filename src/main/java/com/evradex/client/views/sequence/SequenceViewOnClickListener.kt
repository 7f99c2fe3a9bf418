/*
 * Adapts a Kotlin function to View.OnClickListener, passing each clicked view to the stored
 * receiver.
 */
package com.evradex.client.views.sequence

import android.view.View

class SequenceViewOnClickListener(private val receiver: Function1<@kotlin.ParameterName(name = "it") View, Unit>) : android.view.View.OnClickListener {
    override fun onClick(it: View) {
        this.receiver.invoke(it)
    }
}
