package com.evradex.client.api

/**
 * A membership of the user, with the texts and links to manage it.
 */
class Subscription(
    val startDate: String,
    val endDate: String?,
    val description: String?,
    val howToChange: String?,
    val membershipId: String?,
    val canSetAutoRenew: Boolean,
    val disableAutoRenewMessage: String?,
    val enableAutoRenewMessage: String?,
    val disableAutoRenewMessageTitle: String?,
    val planButtonText: String,
    val planButtonSubtext: String?,
    val planButtonUrl: String?,
    val paymentMethodText: String?,
    val paymentMethodSubtext: String?,
    val paymentMethodUrl: String?,
    val active: Boolean,
    val willBeChargedAgain: Boolean,
    val info: String?,
    val appleManageSubscriptionUrl: String?,
    val googleCancelSubscriptionUrl: String?,
    val setAutoRenewUrl: String?,
    val showUpdatePayment: Boolean
)

/**
 * The texts, product ids and prices of the membership offer.
 */
class MembershipConfig(
    val title: String,
    val content: String,
    val contentFontSize: Double?,
    val monthProductId: String?,
    val yearProductId: String?,
    val lifetimeProductId: String?,
    val trialButtonText: String?,
    val declineButtonText: String?,
    val purchaseButtonText: String,
    val webPromoUrl: String?,
    val webPromoText: String?,
    val webMonthPrice: Double,
    val webYearPrice: Double,
    val webLifetimePrice: Double,
    val appMonthPrice: Double,
    val appYearPrice: Double,
    val appLifetimePrice: Double,
    val affordabilityMessage: Message?
)

/**
 * The kind of a product, named as in the JSON.
 */
enum class ProductType {
    BUNDLE,
}

/**
 * How long a purchase lasts, named as in the JSON.
 */
enum class ProductPeriod {
    MONTHLY,
    YEARLY,
    LIFETIME,
}
