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
        // A screen appears by fading in as the host's frames come (AppActivity.pushViewController);
        // the picture waits for the fade to end, as the frames of the host's clock, not real time,
        // move it.
        AppHarness.waitFor("the first screen to appear") { AppHarness.top?.view?.view?.alpha == 1f }
        val file = File("target/start-screen.png")
        AppHarness.screenshot(file)
        println("Top controller: ${AppHarness.top!!::class.simpleName}; screenshot: ${file.path}")
    }
}
