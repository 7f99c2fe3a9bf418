// The backend stand-in's memberships: a purchase counts only when the store (the billing stand-in,
// in this JVM) has a record of its token and product; then the manifest grants membership and
// lists the subscription. A decline, or anything the store did not issue, grants nothing.
package com.evradex.stubs.server

import com.android.vending.billing.BillingStandIn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.LocalDate

/** A purchase the store confirmed; type is "subs" for a subscription, "inapp" for a one-time product. */
private class Purchase(val productId: String, val purchaseToken: String, val type: String, val date: LocalDate) {
    var autoRenew = true
}

/** The store type of the purchase with this token and product, or null when the store never issued it. */
private fun storeTypeOf(purchaseToken: String, productId: String) = listOf("subs", "inapp").firstOrNull { type ->
    BillingStandIn.getPurchases(3, "", type, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").orEmpty().any {
        val data = Json.parseToJsonElement(it).jsonObject
        data["purchaseToken"]?.jsonPrimitive?.content == purchaseToken && data["productId"]?.jsonPrimitive?.content == productId
    }
}

private fun status(success: Boolean, message: String) = buildJsonObject {
    put("success", JsonPrimitive(success))
    put("message", JsonPrimitive(message))
}.toString()

internal fun BackendStandIn.purchaseEndpoints() {
    val purchases = mutableMapOf<String, MutableList<Purchase>>()

    /** Records the purchase for the user if the store issued it; false if it did not. */
    fun record(client: String, purchaseToken: String?, productId: String?): Boolean {
        if (purchaseToken == null || productId == null) return false
        val type = storeTypeOf(purchaseToken, productId) ?: return false
        val owned = purchases.getOrPut(client) { mutableListOf() }
        if (owned.none { it.purchaseToken == purchaseToken }) owned.add(Purchase(productId, purchaseToken, type, LocalDate.now()))
        return true
    }

    endpoints["recordPurchase"] = { params ->
        val recorded = record(clientOf(params), params["purchaseToken"], params["productId"])
        buildJsonObject {
            put("success", JsonPrimitive(recorded))
            // A decline sends no token and needs no message.
            if (!recorded && params["purchaseToken"] != null) put("errorMessage", JsonPrimitive("The store has no record of this purchase."))
        }.toString()
    }
    endpoints["restorePurchases"] = { params ->
        val restored = Json.parseToJsonElement(params["purchases"] ?: "[]").jsonArray.count {
            val data = Json.parseToJsonElement(it.jsonPrimitive.content).jsonObject
            record(clientOf(params), data["purchaseToken"]?.jsonPrimitive?.content, data["productId"]?.jsonPrimitive?.content)
        }
        if (restored > 0) status(true, "Your membership was restored.") else status(false, "No purchases were found to restore.")
    }
    endpoints["setAutoRenew"] = { params ->
        val subscription = purchases[clientOf(params)].orEmpty().firstOrNull { it.type == "subs" && it.productId == params["membershipId"] }
        if (subscription == null) {
            status(false, "There is no such subscription.")
        } else {
            subscription.autoRenew = params["autoRenew"] == "true"
            status(true, if (subscription.autoRenew) "Auto-renew is on." else "Auto-renew is off; your membership ends with this period.")
        }
    }
    // The errors the app reports, e.g. a purchase the store could not start, by user. Another
    // endpoint file may keep these too; the first one registered stays.
    val errors = mutableListOf<Pair<String, String>>()
    endpoints.putIfAbsent("recordError") { params ->
        errors.add(clientOf(params) to params["message"].orEmpty())
        buildJsonObject { put("success", JsonPrimitive(true)) }.toString()
    }
    manifestHooks.add { params, fields -> membershipManifestFields(purchases[clientOf(params)].orEmpty(), fields) }
}

/** A member has pro access, a membership status row and their subscriptions instead of the offer. */
private fun membershipManifestFields(owned: List<Purchase>, fields: MutableMap<String, JsonElement>) {
    if (owned.isEmpty()) return
    fields["hasProAccess"] = JsonPrimitive(true)
    fields.remove("membershipButtonText")
    fields["manageSubscriptionLink"] = buildJsonObject {
        put("label", JsonPrimitive("Membership: active"))
        put("urls", JsonArray(listOf(JsonPrimitive("https://www.vendor.example/account"))))
    }
    fields["userStartDateText"] = JsonPrimitive("Member since ${owned.minOf { it.date }}")
    fields["subscriptions"] = JsonArray(owned.filter { it.type == "subs" }.map { subscriptionJson(it) })
}

private fun subscriptionJson(purchase: Purchase): JsonObject {
    val yearly = purchase.productId.contains("year")
    val plan = if (yearly) "Yearly membership" else "Monthly membership"
    val renewal = if (yearly) purchase.date.plusYears(1) else purchase.date.plusMonths(1)
    return buildJsonObject {
        put("startDate", JsonPrimitive(purchase.date.toString()))
        put("endDate", JsonPrimitive(renewal.toString()))
        put("description", JsonPrimitive("Started ${purchase.date}"))
        put("membershipId", JsonPrimitive(purchase.productId))
        put("canSetAutoRenew", JsonPrimitive(true))
        put("planButtonText", JsonPrimitive(plan))
        put("paymentMethodText", JsonPrimitive("Paid through the store"))
        put("paymentMethodUrl", JsonPrimitive("https://www.vendor.example/account/payment"))
        put("active", JsonPrimitive(true))
        put("willBeChargedAgain", JsonPrimitive(purchase.autoRenew))
        put("showUpdatePayment", JsonPrimitive(true))
    }
}
