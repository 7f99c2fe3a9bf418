package com.evradex

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.evradex.client.ViewController
import com.evradex.stubs.server.BackendStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Shared set-up of the app's tests: the backend stand-in, the launch of AppActivity against it,
 * and waiting for the app. Each test class runs in its own JVM (see pom.xml), because the app's
 * singletons outlive one activity; so a class launches the app once.
 */
object AppHarness {
    val server: BackendStandIn by lazy { BackendStandIn().start() }

    lateinit var launched: ActivityController<AppActivity>

    val activity: AppActivity
        get() = launched.get()

    fun launch(manifestUrl: String = "${server.baseUrl}/manifest", intent: Intent? = null): AppActivity {
        System.setProperty("manifestUrl", manifestUrl)
        // Frames come as the clock moves, as on a device; otherwise an animation that lays out
        // each frame (the loading bar) asks for frames at one instant without end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The host's Play Store: binding to its billing service connects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
            ComponentName("com.android.vending", "BillingService"),
            Binder()
        )
        launched = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
        return activity
    }

    val top: ViewController?
        get() = activity.getViewControllers().lastOrNull()

    /** Runs the main looper, with real time passing for the network, until the condition holds. */
    fun waitFor(what: String, seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out waiting for $what; screens: ${activity.getViewControllers().map { it::class.simpleName }}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Lets queued work and animations run for the given time. */
    fun settle(millis: Long = 600) {
        val end = System.nanoTime() + Duration.ofMillis(millis).toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * A finger on the window, as the host hands it over: down at the first point, through the
     * others, up at the last, 10 ms apart.
     */
    fun touch(vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(start, start + 10L * i, action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        settle(100)
    }

    /** A tap at the centre of the view, wherever it lies in the window. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val point = at[0] + view.width / 2f to at[1] + view.height / 2f
        touch(point, point)
    }

    /** Draws the window into a PNG file. */
    fun screenshot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
