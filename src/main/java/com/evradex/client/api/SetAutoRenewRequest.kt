package com.evradex.client.api

class SetAutoRenewRequest(
    override val url: String,
    membershipId: String?,
    autoRenew: Boolean
) : Request() {
    /**
     * autoRenew is sent as "true" or "false".
     */
    override val parameterMap: Map<String, String?> = mapOf(
        "membershipId" to membershipId,
        "autoRenew" to autoRenew.toString()
    )
}
