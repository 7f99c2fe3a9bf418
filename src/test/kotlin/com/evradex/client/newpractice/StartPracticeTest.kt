package com.evradex.client.newpractice

import android.view.View
import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartPracticeTest {
    private fun generateRequests() = AppHarness.server.received.filter { it.first == "generate" }.map { it.second }

    /**
     * Start asks for the health waiver first: declined, nothing is generated; agreed, it is
     * remembered, and the practice is generated from the chosen settings by the stand-in and
     * loaded. The next start goes straight to loading; without the practice's video, loading ends
     * in the network error.
     */
    @Test
    fun startGeneratesThePracticeFromTheChosenSettingsAfterTheWaiver() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        choose("Level", "Advanced")
        choose("Length", "10 minutes")

        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the health waiver") { AppHarness.top is HealthWaiverViewController }
        // The waiver's scrolling text starts under its title, not at the screen's top edge.
        val waiver = AppHarness.top!!.view.root
        assertTrue(find(waiver, Strings.healthWaiverTitle())!!.top < (find(waiver, Strings.healthWaiverText())!!.parent as View).top)
        tap(AppHarness.top!!.view.root, "Decline")
        AppHarness.waitFor("the start screen after declining") { AppHarness.top is StartViewController }
        AppHarness.settle()
        assertEquals(StartViewController, AppHarness.top)
        assertFalse(HealthWaiverViewController.waiverAccepted())
        assertTrue(generateRequests().isEmpty())

        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the health waiver again") { AppHarness.top is HealthWaiverViewController }
        tap(AppHarness.top!!.view.root, "Agree")
        AppHarness.waitFor("the loading screen") { AppHarness.activity.getViewControllers().any { it is LoadingViewController } }
        assertTrue(HealthWaiverViewController.waiverAccepted())
        AppHarness.waitFor("the generate request") { generateRequests().size == 1 }
        val sent = generateRequests().single()
        assertEquals("3", sent["level"])
        assertEquals("10", sent["length"])
        assertEquals("1", sent["category"])
        assertEquals("1", sent["pace"])
        // The stand-in answers with the sequence it made, which the loading screen hands on.
        AppHarness.waitFor("the practice to be handed on") { AppHarness.top is PlaybackViewController }
        assertTrue(AppHarness.activity.getViewControllers().any { it is LoadingViewController })
        assertTrue((AppHarness.top as PlaybackViewController).sequence.sequenceId in AppHarness.server.sequences)

        App.popTo(StartViewController::class)
        AppHarness.waitFor("the start screen once more") { AppHarness.top is StartViewController }
        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the second generate request") { generateRequests().size == 2 }
        assertFalse(AppHarness.activity.getViewControllers().any { it is HealthWaiverViewController })

        // When the practice's video can't be had, loading ends in the network error and goes back.
        AppHarness.waitFor("the second practice") { AppHarness.top is PlaybackViewController }
        App.popTo(StartViewController::class)
        AppHarness.waitFor("the start screen before the failure") { AppHarness.top is StartViewController }
        synchronized(AppHarness.server) { AppHarness.server.endpoints.remove("playback") }
        tap(NewPracticePage.view.root, "Start practice")
        AppHarness.waitFor("the network error") { (AppHarness.top as? AlertViewController)?.message == Strings.networkErrorMessage }
        tap(AppHarness.top!!.view.root, Strings.ok)
        AppHarness.waitFor("the start screen after the failure") { AppHarness.top is StartViewController }
        AppHarness.settle()
        assertTrue(AppHarness.activity.getViewControllers().none { it is LoadingViewController || it is AlertViewController })
    }
}
