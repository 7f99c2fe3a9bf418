package com.evradex.client.newpractice

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.AppHarness
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.StartViewController

/**
 * The texts under a view, in layout order: a row's setting name comes right before its value.
 */
fun texts(root: View): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The text view under root that shows the text. */
fun find(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
    else -> null
}

/**
 * Taps the text as a user would: a finger at the centre of the nearest view around it that handles
 * clicks.
 */
fun tap(root: View, text: String) = AppHarness.tap("\"$text\" on a screen showing ${texts(root)}") {
    var view: View? = find(root, text)
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view
}

/**
 * Whether the screen shows the setting with the value beside it.
 */
fun showsSetting(root: View, name: String, value: String) = (name to value) in texts(root).zipWithNext()

/**
 * Chooses the option of the New practice page's setting, through its selector.
 */
fun choose(setting: String, option: String) {
    tap(NewPracticePage.view.root, setting)
    AppHarness.waitFor("the $setting selector") { AppHarness.top is SelectorViewController }
    tap(AppHarness.top!!.view.root, option)
    tap(AppHarness.top!!.view.root, "Done")
    AppHarness.waitFor("the start screen") { AppHarness.top is StartViewController }
}
