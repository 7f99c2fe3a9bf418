package com.evradex.client.views

import android.view.View

/**
 * Adapts a Kotlin function to Android's listener and passes the clicked view through unchanged,
 * even null.
 */
class PurchaseViewClickListener(private val `function`: Function1<View?, Unit>) : View.OnClickListener {
   override fun onClick(view: View?) {
      this.function.invoke(view)
   }
}
