/*
 * Runs the Practices tab, which switches between the History and Saved pages through a file-level
 * flag that starts on History. The tab clicks set the flag and redraw the view, and refreshPage
 * refreshes both sub-pages before redrawing.
 */
package com.evradex.client.controllers.start

import com.evradex.client.MANIFEST
import com.evradex.client.views.start.PracticesPageView

/**
 * Read by showingHistory and set by the tab handlers: true means History shows, false means Saved.
 */
internal var internalIsHistoryTabActive = true

/**
 * The Practices tab: the History and Saved pages, one of them showing at a time.
 */
object PracticesPage : Page {
    override val view = PracticesPageView()

    override val shouldDisplay: Boolean
        get() = MANIFEST.displayPracticesPage

    override val title: String
        get() = MANIFEST.practicesPageTitle

    val showingHistory: Boolean
        get() = internalIsHistoryTabActive

    override fun refreshPage() {
        HistoryPage.refreshPage()
        SavedPracticesPage.refreshPage()
        view.refreshView()
    }

    fun onHistoryTabClicked() {
        internalIsHistoryTabActive = true
        view.refreshView()
    }

    fun onSavedTabClicked() = loadSavedPractices()

    fun loadSavedPractices() {
        internalIsHistoryTabActive = false
        view.refreshView()
    }
}
