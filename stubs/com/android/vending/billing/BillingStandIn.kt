// Stand-in for the store's billing service: the user has bought nothing, and buying is
// unavailable. Prices come from a small table here; only a test's own call records a purchase.
package com.android.vending.billing

import android.os.Bundle
import org.json.JSONObject

object BillingStandIn : IInAppBillingService {
    /** Prices by product id; other ids have no details. */
    private val PRICES = mapOf(
        "membership_monthly" to "\$9.99",
        "membership_yearly" to "\$59.99",
        "membership_lifetime" to "\$149.99"
    )

    /** Recorded purchases by product id: the product type ("inapp" or "subs") and the purchase data JSON. */
    private val purchases = mutableMapOf<String, Pair<String, String>>()

    override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle {
        val details = skusBundle.getStringArrayList("ITEM_ID_LIST").orEmpty().mapNotNull { id ->
            PRICES[id]?.let { JSONObject().put("productId", id).put("type", type).put("price", it).toString() }
        }
        return Bundle().apply {
            putInt("RESPONSE_CODE", 0)
            putStringArrayList("DETAILS_LIST", ArrayList(details))
        }
    }

    /** Never a BUY_INTENT: 7 (already owned) for a recorded purchase, else 3 (billing unavailable). */
    override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?) =
        Bundle().apply { putInt("RESPONSE_CODE", if (sku in purchases) 7 else 3) }

    override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?) =
        Bundle().apply {
            putInt("RESPONSE_CODE", 0)
            putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(purchases.values.filter { it.first == type }.map { it.second }))
        }

    /** Records a purchase of [productId] of [type] ("inapp" or "subs"); returns its purchase data JSON. */
    @JvmStatic
    fun recordPurchaseForTest(productId: String, type: String): String {
        val data = JSONObject()
            .put("productId", productId)
            .put("purchaseToken", "purchase-token-for:$productId")
            .put("orderId", "order-for:$productId")
            .toString()
        purchases[productId] = type to data
        return data
    }

    /** Forgets the purchases that tests recorded. */
    @JvmStatic
    fun clearPurchasesForTest() = purchases.clear()
}
