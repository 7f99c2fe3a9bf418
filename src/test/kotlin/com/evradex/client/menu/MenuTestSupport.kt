package com.evradex.client.menu

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.evradex.AppHarness
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.newpractice.tap
import com.evradex.client.newpractice.texts
import com.evradex.client.widget.SettingsFormField
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder

/** Shared steps of the menu and purchase tests: the menu's rows, forms, and the backend stand-in. */
object MenuTestSupport {
    fun launchToStart() {
        AppHarness.launch()
        AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
        AppHarness.settle()
    }

    private val list: ListView
        get() {
            fun lists(view: View): List<ListView> = (view as? ListView)?.let { listOf(it) }
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { lists(group.getChildAt(it)) } }
                ?: emptyList()
            return lists(MenuPage.view.root).single()
        }

    /** The menu's sections as its list draws them, from the current manifest. */
    private fun sections(): List<View> = list.let { list -> (0 until list.adapter.count).map { list.adapter.getView(it, null, list) } }

    fun menuTexts() = sections().flatMap { texts(it) }

    /** Taps the menu row with this text, as a user does: on the Menu page, scrolled into view. */
    fun tapRow(text: String) {
        if (StartViewController.currentPageIndex != StartViewController.pages.indexOf(MenuPage)) StartViewController.goToPage(MenuPage)
        val position = sections().indexOfFirst { text in texts(it) }
        check(position >= 0) { "No menu row \"$text\" in ${menuTexts()}" }
        list.setSelection(position)
        tap(list, text)
        AppHarness.settle(100)
    }

    fun waitForTop(what: String, condition: (Any?) -> Boolean) {
        AppHarness.waitFor(what) { condition(AppHarness.top) }
        AppHarness.settle(400)
    }

    /** Fills the form fields of the screen on top, in order. */
    fun fill(vararg values: String) {
        fun fields(view: View): List<SettingsFormField> = (view as? SettingsFormField)?.let { listOf(it) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { fields(group.getChildAt(it)) } }
            ?: emptyList()
        fields(AppHarness.top!!.view.root).zip(values).forEach { (field, value) -> field.setText(value) }
    }

    /** The URL of the next activity the app started, as the host would open it. */
    fun nextOpenedUrl(): String? = shadowOf(AppHarness.activity).nextStartedActivity?.dataString

    /** Posts to the backend stand-in as another client of it would, answering the body. */
    fun post(endpoint: String, vararg params: Pair<String, String>): JSONObject {
        val connection = URI("${AppHarness.server.baseUrl}/$endpoint").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        return JSONObject(connection.inputStream.use { it.readBytes().decodeToString() })
    }
}
