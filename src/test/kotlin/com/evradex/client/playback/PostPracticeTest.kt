/*
 * Plays a practice past four minutes, then jumps near its end so PostPracticeViewController
 * appears. Each of its buttons is then checked against a side effect: requests the server
 * recorded, the activity Robolectric saw started, or the controller pushed. Taps find buttons by
 * their text on whatever controller is on top, so each step waits for the expected controller
 * before tapping. Done must clear both the player and the post-practice screen, and the server's
 * history for this client must list the practice first.
 */
package com.evradex.client.playback

import android.content.Intent
import android.widget.EditText
import com.evradex.AppHarness
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.singleton.App
import com.evradex.seconds
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostPracticeTest {
    /**
     * A getter, so each use reads the controller on top at that moment.
     */
    private val screen get() = AppHarness.top!!.view.root

    /**
     * A practice played through to its end shows the post-practice screen: it saves the practice,
     * shares it, shows the songs played, sends feedback through the feedback message to the
     * stand-in, and Done goes back to the start screen with the practice in the history.
     */
    @Test
    fun finishingShowsThePostPracticeScreenAndItsActions() {
        val player = PlaybackFixture.startPractice()
        val sequenceId = player.sequence.sequenceId
        // Four minutes played count the practice as done; then the rest is skipped to its end (a
        // timeline drag goes on playing when the practice was playing).
        PlaybackFixture.playFor(245.seconds)
        // Pausing before the pan copies what a timeline drag does.
        player.pauseAndRecord()
        // Landing 1.5 s before the end leaves a short stretch to play out into the finish.
        player.onTimelinePan(player.totalDuration - 1.5.seconds)
        // Given a limit of 40, larger than the other waits use, for that last stretch to finish.
        AppHarness.waitFor("the post-practice screen", 40) { AppHarness.top is PostPracticeViewController }
        AppHarness.settle()
        assertTrue(texts(screen).containsAll(listOf("Feedback", "Playlist", "Share", "Save", "Done")))

        tap(screen, "Save")
        // The Save label vanishing marks the save as done; single() also proves one request was
        // sent.
        AppHarness.waitFor("the practice to be saved") { "Save" !in texts(screen) }
        assertEquals(sequenceId, PlaybackFixture.requests("savePractice").single()["sequenceId"])

        tap(screen, "Share")
        // The chooser wraps the share intent in EXTRA_INTENT; its text must end with the sequence
        // id.
        val shared = shadowOf(AppHarness.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        assertTrue(shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(sequenceId))

        tap(screen, "Playlist")
        AppHarness.waitFor("the playlist") { AppHarness.top is PlaylistViewController }
        // List equality, so the playlist screen shows the same played songs in the same order.
        assertEquals(player.songsController.playedSongs, (AppHarness.top as PlaylistViewController).songs)
        // Popped directly rather than through a button.
        App.popViewController()
        AppHarness.waitFor("the post-practice screen again") { AppHarness.top is PostPracticeViewController }

        tap(screen, "Feedback")
        AppHarness.waitFor("the feedback message") { AppHarness.top is MessageViewController }
        PlaybackFixture.find(screen, EditText::class.java)!!.setText("Lovely flow")
        tap(screen, "Send")
        AppHarness.waitFor("the feedback") { PlaybackFixture.requests("recordFeedback").isNotEmpty() }
        val feedback = PlaybackFixture.requests("recordFeedback").single()
        // One list comparison checks text, type and sequence id together.
        assertEquals(listOf("Lovely flow", "PRACTICE_FEEDBACK", sequenceId), listOf(feedback["feedback"], feedback["feedbackType"], feedback["sequenceId"]))
        AppHarness.waitFor("the post-practice screen after feedback") { AppHarness.top is PostPracticeViewController }

        tap(screen, "Done")
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        assertFalse(AppHarness.activity.getViewControllers().any { it is PlaybackViewController || it is PostPracticeViewController })
        AppHarness.waitFor("the finished record") { PlaybackFixture.requests("recordPracticeFinished").isNotEmpty() }
        // History is keyed by the client's advertising id; its newest entry must be this practice.
        assertEquals(sequenceId, PlaybackFixture.server.history.getValue(PlaybackFixture.client).first()["sequenceId"]!!.jsonPrimitive.content)
    }
}
