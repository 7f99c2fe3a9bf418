/*
 * Declares app helpers: an alert that requires a positive button, and goToPurchase, which takes an
 * onPop callback.
 */
package com.evradex.client.singleton

interface AppHelperInterface {
    fun alert(title: String? = null, message: String, negativeButton: AlertAction? = null, positiveButton: AlertAction)
    fun goToPurchase(onPop: () -> Unit = {})
}
