/*
 * Declares one clear operation for shared user preference stores.
 */
package com.evradex.client.singleton

interface SharedUserPrefsInterface {
    fun clear()
}
