package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.ViewGroup
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.toLayoutView

/**
 * A table row whose contents the caller builds in init.
 */
@SuppressLint("ViewConstructor")
class CustomRow private constructor(init: LayoutView<*, ViewGroup>.() -> Unit) : TableRow() {
    init {
        toLayoutView().init()
    }

    companion object {
        /**
         * A null height lets the row wrap its contents. Custom rows take no separator.
         */
        fun customRow(height: Int?, init: LayoutView<*, ViewGroup>.() -> Unit) = TableRowInit(
                height, false) { CustomRow(init) }
    }
}
