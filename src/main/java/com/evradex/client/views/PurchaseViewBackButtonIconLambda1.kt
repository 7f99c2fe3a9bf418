package com.evradex.client.views

import android.view.View
import kotlin.jvm.internal.Lambda

// Runs the back button's action when its icon is clicked
class PurchaseViewBackButtonIconLambda1 : Lambda<Unit>(0), (View?) -> Unit {
   /**
    * Must be assigned before the first click, or Kotlin throws
    * UninitializedPropertyAccessException.
    */
   internal lateinit var action: () -> Unit

   override fun invoke(view: View?) {
      this.action.invoke()
   }
}
