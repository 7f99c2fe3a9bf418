package com.evradex

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches the app on the Robolectric host against the backend
 * stand-in, waits for its first screen, saves a screenshot and prints the screen's controller.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppHarness.launch()
        AppHarness.waitFor("the first screen") { AppHarness.top != null }
        AppHarness.settle()
        val file = File("target/start-screen.png")
        AppHarness.screenshot(file)
        println("Top controller: ${AppHarness.top!!::class.simpleName}; screenshot: ${file.path}")
    }
}
