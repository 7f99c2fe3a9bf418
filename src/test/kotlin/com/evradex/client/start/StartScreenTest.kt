/*
 * Drives a full launch against the harness server, with one start message queued, and checks the
 * order of events. The manifest request comes before the message request, the start screen is at
 * the bottom of the stack with its three pages, and the message screen sits above it. After the
 * message is continued, the test waits for a second message request and checks that the start
 * screen stays on top. It then writes a screenshot, rendered under Robolectric's native graphics
 * mode.
 */
package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreenTest {
    /**
     * The app fetches the manifest, shows the start screen with the manifest's pages, and each time
     * the start screen shows it asks for a start message and shows it.
     */
    @Test
    fun startScreenShowsTheManifestsPagesAndTheStartMessage() {
        AppHarness.server.messages.add(buildJsonObject {
            put("id", JsonPrimitive("hello"))
            put("title", JsonPrimitive("Hello"))
            put("content", JsonPrimitive("Welcome to your practice."))
        })
        AppHarness.launch()

        AppHarness.waitFor("the start message") { AppHarness.top is MessageViewController }
        assertEquals(StartViewController, AppHarness.activity.getViewControllers().first())
        assertEquals(listOf(NewPracticePage, PracticesPage, MenuPage), StartViewController.pages)
        assertEquals("Hello", (AppHarness.top as MessageViewController).message.title)
        // Only manifest and message requests are kept, so other requests the app sends in between
        // don't change the order being checked.
        assertEquals(listOf("manifest", "message"), AppHarness.server.received.map { it.first }.filter { it == "manifest" || it == "message" })

        (AppHarness.top as MessageViewController).onContinueClicked()
        AppHarness.waitFor("the start screen again") { AppHarness.top is StartViewController }
        AppHarness.settle()
        // Seen once, the message is not shown again when the start screen shows next.
        AppHarness.waitFor("the second start message request") { AppHarness.server.received.count { it.first == "message" } == 2 }
        AppHarness.settle()
        assertEquals(StartViewController, AppHarness.top)

        // A file longer than zero shows that the screenshot was written with content; its pixels
        // are not checked.
        val screenshot = File("target/test-start-screen.png")
        AppHarness.screenshot(screenshot)
        assertTrue(screenshot.length() > 0)
    }
}
