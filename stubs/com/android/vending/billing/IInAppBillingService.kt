// Stand-in for the in-app billing v3 service interface; BillingStandIn answers it.
package com.android.vending.billing

import android.os.Bundle
import android.os.IBinder

interface IInAppBillingService {
    fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle

    fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle

    fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle

    object Stub {
        /** Whatever the binder, the service is the in-process stand-in. */
        @JvmStatic
        fun asInterface(obj: IBinder?): IInAppBillingService = BillingStandIn
    }
}
