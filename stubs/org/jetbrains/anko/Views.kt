// Stand-in for the Anko layout DSL library: builders that add a new view to the parent they run in.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import org.jetbrains.anko.custom.ankoView

/**
 * Unlike Anko's builders, these take no theme argument and always pass 0, and each needs an init
 * block except imageView with a resource.
 */
inline fun ViewManager.view(init: View.() -> Unit): View = ankoView(::View, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView(::ImageView, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView(::ImageView, 0) {
            setImageResource(imageResource)
            init()
        }

inline fun ViewManager.progressBar(init: ProgressBar.() -> Unit): ProgressBar = ankoView(::ProgressBar, 0, init)

inline fun ViewManager.listView(init: ListView.() -> Unit): ListView = ankoView(::ListView, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout =
        ankoView(::_RelativeLayout, 0, init)

/** Sets the built layout as the activity's content view. */
inline fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout {
    val layout = _RelativeLayout(this)
    layout.init()
    setContentView(layout)
    return layout
}

/** Horizontal, as a new LinearLayout is. */
inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView(::_LinearLayout, 0, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView(::_LinearLayout, 0) {
            orientation = LinearLayout.VERTICAL
            init()
        }

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = ankoView(::_FrameLayout, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit): ScrollView = ankoView(::_ScrollView, 0, init)
