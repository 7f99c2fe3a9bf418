/*
 * Checks that a message set in the manifest comes before the start screen. The server's manifest
 * is given a message object, the app is launched, and the message screen must be the only
 * controller. Continuing must leave the start screen alone on the stack. A support row tapped from
 * the menu must then still reach a further message screen, which shows that later messages can
 * appear over it.
 */
package com.evradex.client.start

import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.menu.MenuTestSupport
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFirstTest {
    /**
     * A manifest with a message shows the message screen first; continuing opens the start screen
     * in its place, so that later message screens show.
     */
    @Test
    fun aManifestMessageShowsBeforeTheStartScreen() {
        AppHarness.server.manifestOverrides["message"] = buildJsonObject {
            put("id", JsonPrimitive("update"))
            put("title", JsonPrimitive("News"))
            put("content", JsonPrimitive("A new version of the app is out."))
        }
        AppHarness.launch()

        AppHarness.waitFor("the message screen") { AppHarness.top is MessageViewController }
        // A count of one shows the message screen stands alone, not pushed over the start screen.
        assertEquals(1, AppHarness.activity.getViewControllers().size)
        assertEquals("News", (AppHarness.top as MessageViewController).message.title)

        (AppHarness.top as MessageViewController).onContinueClicked()
        AppHarness.waitFor("the start screen alone") { AppHarness.activity.getViewControllers().singleOrNull() is StartViewController }
        AppHarness.settle()
        MenuTestSupport.tapRow(Strings.supportLabel)
        AppHarness.waitFor("a later message screen") { (AppHarness.top as? MessageViewController)?.message?.title == "Contact us" }
    }
}
