/*
 * Each alignment's toString yields its CSS keyword, so CENTER gives "center".
 */
package com.evradex

enum class TextAlign(private val cssValue: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right");

    override fun toString() = cssValue
}
