package com.evradex.client.playback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.evradex.AppHarness
import com.evradex.Duration
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.find
import com.evradex.client.newpractice.tap
import com.evradex.client.singleton.App
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Set-up shared by the player's tests: a new practice started the way the start page starts one,
 * the requests the app sent, and the player's views.
 */
object PlaybackFixture {
    val server get() = AppHarness.server

    /** No one signs in, so the stand-in knows the app by the device's advertising id. */
    val client: String
        get() = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).id

    fun requests(name: String) = synchronized(server) { server.received.filter { it.first == name }.map { it.second } }

    /**
     * Launches the app, starts a new practice from the start screen and waits for the player; with
     * play, taps Ready and waits for it to play.
     */
    fun startPractice(play: Boolean = true): PlaybackViewController {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        App.startNewPractice()
        AppHarness.waitFor("the player") { AppHarness.top is PlaybackViewController }
        val player = AppHarness.top as PlaybackViewController
        if (play) {
            tap(player.view.root, "Ready")
            AppHarness.waitFor("the practice to play") { player.playing }
        }
        return player
    }

    /** Waits for the app to have asked for the playback URL count times, and for the answer to load. */
    fun awaitPlaybackUrl(count: Int) {
        AppHarness.waitFor("playback URL request $count") { requests("playback").size >= count }
        AppHarness.settle(800)
    }

    /** Lets the practice's clock run for the given time at once (the player keeps time by it). */
    fun playFor(time: Duration) {
        repeat(time.seconds.toInt()) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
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
