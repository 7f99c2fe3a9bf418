package com.evradex.client.api

import com.evradex.client.MANIFEST

class RecordPurchaseRequest(
    receipt: String? = null,
    purchaseToken: String? = null,
    productId: String? = null,
    transactionId: String? = null,
    orderId: String? = null,
    restore: Boolean
) : Request() {
    override val url: String
        get() = MANIFEST.recordPurchaseUrl
    /**
     * The store fields are null when nothing was bought, e.g. when the offer is declined;
     * receipt and transactionId are never set on Android.
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "receipt" to receipt,
        "purchaseToken" to purchaseToken,
        "productId" to productId,
        "transactionId" to transactionId,
        "orderId" to orderId,
        "restore" to restore.toString()
    )
}
