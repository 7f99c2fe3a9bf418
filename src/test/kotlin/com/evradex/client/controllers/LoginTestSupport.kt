package com.evradex.client.controllers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.evradex.AppHarness
import com.evradex.client.controllers.start.StartViewController
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/** Shared steps of the login tests: reach the login screen from start, act on its views. */
object LoginTestSupport {
    /** Launches with a manifest that requires login and waits for the login screen. */
    fun launchToLogin(allowSkip: Boolean = true) {
        AppHarness.server.manifestOverrides["displayLoginOnStart"] = JsonPrimitive(true)
        AppHarness.server.manifestOverrides["allowSkipLogin"] = JsonPrimitive(allowSkip)
        AppHarness.launch()
        AppHarness.waitFor("the login screen") { AppHarness.top is LoginViewController }
        AppHarness.settle()
    }

    /** Makes an account on the backend stand-in the way the app does, by its sign-up endpoint. */
    fun createAccount(email: String, password: String) {
        val connection = URI("${AppHarness.server.baseUrl}/signUp").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("email=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray())
        }
        check(connection.inputStream.use { it.readBytes().decodeToString() }.contains("cred"))
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private val screen: List<View>
        get() = views(AppHarness.top!!.view.root)

    /** Taps the button with this text on the screen on top. */
    fun tap(text: String) {
        AppHarness.tap(screen.filterIsInstance<TextView>().first { it.text.toString() == text })
    }

    /** The field with this hint. */
    fun field(hint: String) = screen.filterIsInstance<EditText>().first { it.hint == hint }

    /** Types into the field with this hint. */
    fun type(hint: String, text: String) = field(hint).setText(text)

    /** Waits for an alert and returns its message. */
    fun alertMessage(): String {
        AppHarness.waitFor("an alert") { AppHarness.top is AlertViewController }
        AppHarness.settle(300)
        return (AppHarness.top as AlertViewController).message
    }

    /** Taps the alert's button and waits for the alert to go. */
    fun answerAlert(button: String) {
        // The answer may open the next alert at once, so this waits for this alert to go.
        val alert = AppHarness.top
        tap(button)
        AppHarness.waitFor("the alert to close") { AppHarness.top !== alert }
        AppHarness.settle(400)
    }

    /** Waits until login has ended on the start screen. */
    fun waitForStartScreen() = AppHarness.waitFor("the start screen") {
        val screens = AppHarness.activity.getViewControllers()
        StartViewController in screens && screens.none { it is LoginViewController }
    }

    /** Answers the sign-in activity that the login screen started, as the sign-in stand-ins do. */
    fun returnFromSignIn(requestCode: Int) {
        val activity = shadowOf(AppHarness.activity)
        val started = activity.nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        activity.receiveResult(started.intent, Activity.RESULT_OK, Intent())
    }

    /** The parameters of the requests to these endpoints that the stand-in received, oldest first. */
    fun received(vararg endpoints: String) = synchronized(AppHarness.server) {
        AppHarness.server.received.filter { it.first in endpoints }.map { it.second }
    }
}
