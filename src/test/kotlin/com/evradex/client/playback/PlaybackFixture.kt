package com.evradex.client.playback

import android.view.View
import android.view.ViewGroup
import com.evradex.AppHarness
import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.find
import com.evradex.client.newpractice.tap
import com.evradex.client.singleton.App
import com.evradex.client.widget.ImageButton
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.RuntimeEnvironment

/**
 * Set-up shared by the player's tests: a new practice started the way the start page starts one,
 * the requests the app sent, and the player's views.
 */
object PlaybackFixture {
    val server get() = AppHarness.server

    /** No one signs in, so the stand-in knows the app by the device's advertising id. */
    val client: String
        get() = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).id

    /** Calls the stand-in's endpoint as this app's client would, answering the body. */
    fun call(endpoint: String, params: Map<String, String>) =
        synchronized(server) { server.endpoints.getValue(endpoint)(params + ("advertisingId" to client)) }

    fun requests(name: String) = synchronized(server) { server.received.filter { it.first == name }.map { it.second } }

    /**
     * Launches the app, starts a new practice from the start screen and waits for the player; with
     * play, taps Ready and waits for it to play.
     */
    fun startPractice(play: Boolean = true): PlaybackViewController {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        App.startNewPractice()
        return awaitPlayer(play)
    }

    /** Waits for the player; with play, taps Ready and waits for it to play. */
    fun awaitPlayer(play: Boolean = true): PlaybackViewController {
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }
        val player = AppHarness.top as PlaybackViewController
        if (play) {
            tap(player.view.root, Strings.readyLabel)
            AppHarness.waitFor("the practice to play") { player.playing }
            AppHarness.waitFor("the ready overlay to go") { !find(player.view.root, Strings.readyLabel)!!.isShown }
        }
        return player
    }

    /**
     * Shows the player's controls as a user does, by a tap on the practice above its middle, where
     * no control lies.
     */
    fun showControls(player: PlaybackViewController) {
        val root = player.view.root
        val close = find(root, "Close")!!
        // Controls still show while they fade out (3 s after the last touch, while playing), and a
        // tap would land after they went: the fade is let run out first.
        AppHarness.waitFor("the controls to stop fading") { generateSequence<View>(close) { it.parent as? View }.none { it.animation != null } }
        if (close.isShown) return
        val point = root.width / 2f to root.height * 0.3f
        AppHarness.touch(point, point)
        AppHarness.waitFor("the controls") { find(root, "Close")!!.isShown }
    }

    /** Previous, Play/Pause and Next: the player's row of three image buttons. */
    fun centreButtons(player: PlaybackViewController): List<View> {
        fun rows(view: View): List<ViewGroup> = if (view !is ViewGroup) emptyList()
            else listOf(view) + (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        val row = rows(player.view.root).first { it.childCount == 3 && (0 until 3).all { i -> it.getChildAt(i) is ImageButton } }
        return (0 until 3).map { row.getChildAt(it) }
    }

    /** Pauses or plays on as a user does: the controls shown, a tap at the Play/Pause button's centre. */
    fun togglePlayback(player: PlaybackViewController) {
        showControls(player)
        AppHarness.tap(centreButtons(player)[1])
    }

    /** Leaves the practice as a user does: Close, then the exit alert's Exit. */
    fun exit(player: PlaybackViewController) {
        showControls(player)
        tap(player.view.root, "Close")
        AppHarness.waitFor("the exit alert") { AppHarness.top is AlertViewController }
        tap(AppHarness.top!!.view.root, "Exit")
    }

    /** Waits for the app to have asked for the playback URL count times, and for the answer to load. */
    fun awaitPlaybackUrl(count: Int) {
        AppHarness.waitFor("playback URL request $count") { requests("playback").size >= count }
        AppHarness.settle(800)
    }

    /** Lets the practice's clock run for the given time at once (the player keeps time by it). */
    fun playFor(time: Duration) {
        AppHarness.advance(time.millis)
    }

    fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** The row of the settings screen whose label is text: its parent layout. */
    fun rowOf(root: View, text: String): ViewGroup = find(root, text)!!.parent as ViewGroup

    /** How the player's clock shows a time: minutes and two-digit seconds. */
    fun clock(time: Duration) = "${time.seconds.toInt() / 60}:${"%02d".format(time.seconds.toInt() % 60)}"
}
