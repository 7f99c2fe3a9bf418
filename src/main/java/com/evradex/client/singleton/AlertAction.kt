package com.evradex.client.singleton

/**
 * One button of an alert: its text and what a tap does after the alert closes.
 */
class AlertAction(val text: String, val onTapped: () -> Unit = {})
