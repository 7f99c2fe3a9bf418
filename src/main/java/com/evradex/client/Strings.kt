package com.evradex.client

/**
 * Declares no members or state, so equality falls back to identity.
 */
class Strings {
}
