/*
 * Lets code in this package name the platform View type as AndroidView.
 */
package com.evradex.client

import android.view.View

typealias AndroidView = View
