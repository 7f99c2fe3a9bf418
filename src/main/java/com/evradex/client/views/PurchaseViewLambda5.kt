package com.evradex.client.views

import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoContext

// Click handler of the fourth text button on the purchase screen
internal class PurchaseViewLambda5(text: String, private val ankoContext: AnkoContext<*>, private val layout: LinearLayout, private val purchaseView: PurchaseView) : Lambda<Unit>(1), (View?) -> Unit {
   /**
    * The clicked view is ignored, so every click goes to the controller's fourth-button handler.
    */
   override fun invoke(view: View?) {
      this.purchaseView.controller.onFourthTextButtonClick()
   }
}
