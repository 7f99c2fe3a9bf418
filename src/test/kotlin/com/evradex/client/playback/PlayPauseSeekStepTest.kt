package com.evradex.client.playback

import com.evradex.AppHarness
import com.evradex.client.Strings
import com.evradex.client.newpractice.find
import com.evradex.client.newpractice.texts
import com.evradex.indexForTime
import com.evradex.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// Text measured as a device measures it, so the controls lie where they do on a phone.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayPauseSeekStepTest {
    /**
     * A generated practice plays from its start: the position runs with the player and the clock
     * shows it. A tap shows the controls; a tap on Pause holds it; a timeline seek moves the
     * practice and its video there; a fling and a tap on Previous step to the neighbouring poses
     * (back is a rewind, so the video is fetched again); a tap on Play goes on from there.
     */
    @Test
    fun playPauseSeekAndStepMoveThePracticeAndItsDisplay() {
        val player = PlaybackFixture.startPractice()
        val sequence = player.sequence
        PlaybackFixture.playFor(3.seconds)
        AppHarness.settle(300)
        assertTrue(player.position >= 3.seconds)
        assertTrue(PlaybackFixture.clock(player.position) in texts(player.view.root))

        // A tap on the playing practice shows its controls.
        val root = player.view.root
        val middle = root.width / 2f to root.height / 2f
        fun closeShown() = find(root, Strings.closeLabel)!!.isShown
        assertFalse(closeShown())
        AppHarness.touch(middle, middle)
        AppHarness.settle(300)
        assertTrue(closeShown())

        val (previous, play) = PlaybackFixture.centreButtons(player)
        AppHarness.tap(play)
        assertFalse(player.playing)
        // The position takes up the player's own at the next tick, then stays.
        AppHarness.settle(300)
        val paused = player.position
        PlaybackFixture.playFor(2.seconds)
        assertEquals(paused, player.position)

        // The timeline's drag: the view pauses, then pans to the chosen time.
        val target = sequence.nameTimes[3] + 5.seconds
        player.pauseAndRecord()
        player.onTimelinePan(target)
        assertEquals(target, player.position)
        assertFalse(player.playing)

        val index = sequence.snapTimes.indexForTime(target + 0.2.seconds)
        // A sideways fling to the left steps forward.
        val y = root.height * 0.3f
        AppHarness.touch(root.width * 0.8f to y, root.width * 0.6f to y, root.width * 0.4f to y, root.width * 0.2f to y)
        assertEquals(sequence.snapTimes[index + 1], player.position)
        val urls = PlaybackFixture.requests("playback").size
        PlaybackFixture.showControls(player)
        AppHarness.tap(previous)
        assertEquals(sequence.snapTimes[index], player.position)
        // A step back is a rewind: the music is planned again, and the video fetched from there.
        PlaybackFixture.awaitPlaybackUrl(urls + 1)

        PlaybackFixture.togglePlayback(player)
        PlaybackFixture.playFor(2.seconds)
        AppHarness.settle(300)
        assertTrue(player.playing)
        assertTrue(player.position > sequence.snapTimes[index] + 1.seconds)
        assertTrue(PlaybackFixture.clock(player.position) in texts(player.view.root))
    }
}
