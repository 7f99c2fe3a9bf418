/*
 * Runs in-app purchases for a PurchaseViewController. It loads prices for each period off the main
 * thread, starts the platform buy flow for one period, and sends the returned purchase data to the
 * server. payInApp must come first, since onActivityResult only handles results carrying its
 * request code. Buy-flow and server failures go to vc.onPurchaseFailed. A failed price lookup
 * instead records an empty purchase and returns to the start screen.
 */
package com.evradex.client.controllers

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.evradex.client.Strings
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.api.decodePurchaseMembershipResponse
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runInBackground
import com.evradex.client.singleton.runInMain
import org.json.JSONObject

class PurchaseViewControllerHelper(private val vc: PurchaseViewController) {
    /**
     * Tags launches from payInApp so onActivityResult can ignore results belonging to other
     * requests.
     */
    private val REQUEST_CODE: Int = 1001

    fun getPrices(callback: (Map<ProductPeriod, String>) -> Unit) {
        runInBackground {
            val prices = mutableMapOf<ProductPeriod, String>()

            for (period in ProductPeriod.values()) {
                // Periods without a product id are skipped, so the price map may lack them.
                val productId = PurchaseViewController.getProductId(period) ?: continue
                activity.getProductPrice(period, productId, { prices[period] = it }, {

                    Logger.logError("Error getting product prices for $productId: ${it.message}")
                    // Sends a request with null fields and false, then pops to the start screen
                    // once the message is dismissed. Each failing period triggers this again.
                    Network.send(
                        RecordPurchaseRequest(null, null, null, null, null, false),
                        callback = {
                            App.showMessage(Strings.purchaseUnavailableMessage()) {
                                App.popTo(StartViewController::class)
                            }
                        })
                })
            }
            // The map is handed over on the main thread after every period has been requested.
            runInMain {
                callback(prices)
            }
        }
    }

    fun payInApp(productPeriod: ProductPeriod) {
        runInBackground {
            try {
                // A period with no product id throws here and is reported through the catch below.
                val productId = PurchaseViewController.getProductId(productPeriod)!!
                Logger.logEvent("purchase_made", mapOf("productId" to productId))
                val buyIntentBundle = activity.getBuyIntent(productPeriod, productId)

                val pendingIntent = buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT")
                if (pendingIntent != null) {
                    activity.startIntentSenderForResult(
                        pendingIntent.intentSender,
                        REQUEST_CODE,
                        Intent(),
                        0,
                        0,
                        0
                    )
                } else {
                    // Turns a missing BUY_INTENT into an exception so the same failure path
                    // handles it.
                    throw NullPointerException()
                }
            } catch (e: Exception) {
                Logger.logError("Error completing purchase: ${e.message}")
                runInMain {
                    vc.onPurchaseFailed(e.message)
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with another request code or no data return silently without notifying vc.
        if (requestCode == REQUEST_CODE && data != null) {
            if (resultCode != Activity.RESULT_OK) {
                vc.onPurchaseFailed("Received non-zero result code: $resultCode")
                return
            }
            // A missing RESPONSE_CODE reads as -1, so only an explicit 0 counts as success.
            val responseCode = data.getIntExtra("RESPONSE_CODE", -1)
            if (responseCode == 0) {
                val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA") ?: throw NullPointerException()
                recordPurchase(purchaseData) {
                    // A null network reply, or one that fails to decode, is reported as a failure
                    // with a null message.
                    val response = if (it != null) decodePurchaseMembershipResponse(it) else null
                    if (response != null && response.success) {
                        Logger.logEvent("purchase")
                        vc.fetchManifestAndUnwind()
                    } else {
                        vc.onPurchaseFailed(response?.errorMessage)
                    }
                }
            } else {
                vc.onPurchaseFailed("Received non-zero response code: $responseCode")
            }
        }
    }

    fun recordPurchase(purchaseData: String, callback: (String?) -> Unit) {
        // JSONObject.get throws if a key is absent, while a non-string value becomes null through
        // as?.
        val json = JSONObject(purchaseData)
        val request = RecordPurchaseRequest(
            null,
            json.get("purchaseToken") as? String,
            json.get("productId") as? String,
            null,
            json.get("orderId") as? String,
            false
        )
        Network.send(request, callback = callback)
    }
}
