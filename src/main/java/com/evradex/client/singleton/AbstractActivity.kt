/*
 * Declares what the concrete activity must supply: build and device facts, the screen stack looked
 * up by name, full-screen updates, and billing calls. The top-level activity property holds the
 * single instance; it must be assigned before any code reads it, or the read throws.
 */
package com.evradex.client.singleton

import android.app.Activity
import android.os.Bundle
import com.evradex.client.MobileImages
import com.evradex.client.ViewController
import com.evradex.client.api.ProductPeriod

/**
 * The one activity of the app: it holds the stack of screens and the platform services that the
 * shared code reaches through `activity`.
 */
abstract class AbstractActivity : Activity() {
    abstract val images: MobileImages
    abstract val appType: String
    abstract val debug: Boolean
    abstract val versionCode: Int
    abstract val versionName: String
    abstract val defaultWebClientId: String
    abstract val isSmallPhone: Boolean
    abstract val isActive: Boolean

    /**
     * Every device that is not a small phone counts as a tablet.
     */
    fun isTablet() = !isSmallPhone

    abstract fun getViewControllers(): MutableList<ViewController>
    abstract fun getViewController(name: String): ViewController?
    abstract fun pushViewController(vc: ViewController)
    abstract fun popViewController()
    abstract fun unwindToViewController(name: String)
    abstract fun updateFullscreen()

    /**
     * The price comes back through one of the two callbacks, not as a return value.
     */
    abstract fun getProductPrice(period: ProductPeriod, productId: String, onSuccess: (price: String) -> Unit, onError: (Exception) -> Unit)
    abstract fun getBuyIntent(period: ProductPeriod, productId: String): Bundle
    abstract fun getPurchases(type: String): List<String>
}

lateinit var activity: AbstractActivity
