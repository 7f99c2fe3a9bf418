package com.evradex

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Transformation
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
        Choreographer.getInstance().postFrameCallback(display)
        return activity
    }

    /**
     * The display: each frame, it gives the window's views what drawing them gives on a device,
     * which the host does not draw. A scrolling view (a pager going to its page) takes its step,
     * and a view animation takes the frame's time, ending when its time is up and then letting go
     * of the view, as the app's timing counts on.
     */
    private val display = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            draw(activity.window.decorView)
            Choreographer.getInstance().postFrameCallback(this)
        }

        private fun draw(view: View) {
            view.computeScroll()
            view.animation?.let { animation ->
                val parent = view.parent as? View
                if (!animation.isInitialized && parent != null) animation.initialize(view.width, view.height, parent.width, parent.height)
                val more = animation.getTransformation(SystemClock.uptimeMillis(), Transformation())
                if (!more && !animation.fillAfter && view.animation === animation) view.clearAnimation()
            }
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).map(group::getChildAt).forEach(::draw) }
        }
    }

    val top: ViewController?
        get() = activity.getViewControllers().lastOrNull()

    /** Runs the main looper, with real time passing for the network, until the condition holds. */
    fun waitFor(what: String, seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!condition()) {
            check(System.nanoTime() < end) { "Timed out waiting for $what; screens: ${activity.getViewControllers().map { it::class.simpleName }}" }
            advance(50)
            Thread.sleep(20)
        }
    }

    /**
     * Moves the clock on by the given time a frame (16 ms) at a time, so that work and frames run
     * near when they are due: the host's idleFor runs all that falls due at the end of the time.
     */
    fun advance(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((millis / 16).toInt()) { looper.idleFor(Duration.ofMillis(16)) }
        looper.idleFor(Duration.ofMillis(millis % 16))
    }

    /** Lets queued work and animations run for the given time. */
    fun settle(millis: Long = 600) {
        val end = System.nanoTime() + Duration.ofMillis(millis).toNanos()
        while (System.nanoTime() < end) {
            advance(50)
            Thread.sleep(10)
        }
    }

    /** The app makes its window untouchable while a screen fades in or out; the host hands over no touch then. */
    val touchable: Boolean
        get() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    /**
     * A finger on the window, as the host hands it over: down at the first point, through the
     * others, up at the last, 10 ms apart.
     */
    fun touch(vararg points: Pair<Float, Float>) {
        // A finger lands a moment after what it touches shows, not within the same frame.
        advance(50)
        waitFor("a touchable window") { touchable }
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

    /**
     * A tap at the centre of the view, wherever it lies in the window, once it shows there and has
     * stopped moving (a page scrolling in takes no taps).
     */
    fun tap(view: View) = tap("$view") { view }

    /** A tap at the centre of the view that find gives, once it shows and stays (see tap). */
    fun tap(what: String, find: () -> View?) {
        val at = IntArray(2)
        var view: View? = null
        waitFor("$what to show and stay") {
            val before = at.toList()
            view = find()?.takeIf { touchable && it.isShown && it.isLaidOut }
            view?.getLocationInWindow(at)
            view != null && at.toList() == before
        }
        val point = at[0] + view!!.width / 2f to at[1] + view!!.height / 2f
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
