/*
 * Runs the app's start screen: a pager whose pages are the page objects that pass their
 * shouldDisplay check, plus the flow that decides what to show when the screen first appears. The
 * view, the selected page index and the startup flag live in top-level properties, while the
 * controller object reads and updates them. On each visibility the pages are refreshed. Then
 * either the startup actions run (login, journey selection, linked practice or resume offer, tried
 * in that order) or only the server's start message is fetched. A finished login sets the flag
 * again, so the startup sequence repeats.
 */
package com.evradex.client.controllers.start

import com.evradex.client.MANIFEST
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.MessageRequest
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.decodeMessageResponse
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.LoginViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StartView
import com.evradex.seconds

// State of the start screen, kept outside the controller object.
internal var internalCurrentPageIndex = 0

/**
 * Stays true until doStartUpActions runs; promptLogin's completion sets it back to true so that
 * startup runs again the next time the screen becomes visible.
 */
internal var startingUp = true

internal lateinit var internalView: StartView

object StartViewController : ViewController() {
    /**
     * Filtered once, when the object is first initialized, so indexes count only visible pages; if
     * JourneysPage were hidden, PracticesPage would be index 1.
     */
    val pages: List<Page> = listOf(
            NewPracticePage,
            JourneysPage,
            PracticesPage,
            MenuPage
    ).filter { it.shouldDisplay }

    override val view: StartView
        get() = internalView

    val currentPageIndex: Int
        get() = internalCurrentPageIndex

    /**
     * The view must be assigned before refreshView, because refreshView calls view.refreshView().
     */
    init {
        internalView = StartView()
        refreshView()
    }

    fun promptLogin() {
        // After login the pager returns to the first page and the back stack is unwound to this
        // controller, with startup flagged to run again.
        App.pushViewController(LoginViewController {
            startingUp = true
            goToPage(pages.first())
            App.popTo(StartViewController::class)
        })
    }

    /**
     * Shows the manifest's onboarding screens, one mix screen per selector item, then runs onFinish.
     */
    fun showOnboarding(index: Int = 0, onFinish: () -> Unit) {
        val items = MANIFEST.onboardingConfig?.selectorItems.orEmpty()
        // Each mix screen's completion pushes the next index. With two items, screens 0 and 1 are
        // shown, then index 2 calls onFinish. A missing config or empty list calls onFinish at
        // once.
        if (index >= items.size) return onFinish()
        App.pushViewController(MixViewController(items[index], index, items.size) { showOnboarding(index + 1, onFinish) })
    }

    fun refreshView() {
        pages.forEach { it.refreshPage() }
        view.refreshView()
    }

    fun showSpinner() {
        view.showSpinner()
    }

    fun hideSpinner() {
        view.hideSpinner()
    }

    fun onPageSelected(pageIndex: Int) {
        // Only records the index; the view is not moved here.
        internalCurrentPageIndex = pageIndex
    }

    fun goToSavedPracticesPage() {
        goToPage(PracticesPage)
        PracticesPage.loadSavedPractices()
    }

    /**
     * The callback runs on cancel. On confirm it runs right after the save starts, not after it
     * completes.
     */
    fun promptLinkedPractice(sequenceId: String, callback: () -> Unit = {}) {
        App.alert(
                Strings.linkedPracticeTitle(),
                Strings.linkedPracticeMessage(),
                AlertAction(
                        text = Strings.cancel,
                        onTapped = callback
                ), AlertAction(
                text = Strings.confirm(),
                onTapped = {
                    val goToPractice = {
                        goToSavedPracticesPage()
                        App.runAfter(0.5.seconds) {
                            App.pushViewController(SavedPracticeViewController(sequenceId))
                        }
                    }

                    if (SavedPractices.isSaved(sequenceId)) {
                        goToPractice()
                    } else {
                        Logger.logEvent("save_practice", mapOf("sequenceId" to sequenceId, "from" to "link"))
                        view.showSpinner()
                        SavedPractices.savePractice(sequenceId) { success ->
                            view.hideSpinner()
                            if (success) {
                                goToPractice()
                            } else {
                                App.showMessage(Strings.savePracticeFailedMessage())
                            }
                        }
                    }
                    callback()
                }
        )
        )
    }

    fun goToPage(page: Page) {
        // indexOf gives -1 for a page that is not in pages, and that value is stored as is.
        internalCurrentPageIndex = pages.indexOf(page)
        view.goToPage(page = page)
    }

    private fun doStartUpActions() {
        startingUp = false
        // The first matching branch wins, so login takes precedence over journey selection, which
        // takes precedence over a linked practice.
        when {
            MANIFEST.displayLoginOnStart -> {
                App.reset()
                promptLogin()
            }
            MANIFEST.displaySelectJourneyOnStart -> JourneysPage.startJourney()
            // The stored id is removed only through the callback, which runs on cancel or after
            // confirm.
            UserPrefs.getString(Key.LinkedSequenceId) != null -> promptLinkedPractice(UserPrefs.getString(Key.LinkedSequenceId)!!) {
                UserPrefs.remove(Key.LinkedSequenceId)
            }
            else -> App.whenReady {
                maybePromptResumePractice()
            }
        }
    }

    private fun maybePromptResumePractice() {
        // A missing resume id, an offline network or a declined offer all fall through to the
        // start message; accepting the offer skips it.
        if (MANIFEST.sequenceIdToResume != null) {
            // The resume offer needs the network; when offline the start message is fetched instead.
            if (Network.isOffline()) {
                maybeShowStartMessage()
            } else {
                val sequenceId = MANIFEST.sequenceIdToResume!!
                App.alert(
                        Strings.resumePracticeTitle(),
                        Strings.resumePracticeMessage(),
                        AlertAction(text = Strings.decline(), onTapped = {
                            Logger.logEvent("declined_resume_practice")
                            maybeShowStartMessage()
                        }), AlertAction(text = Strings.confirm(), onTapped = {
                    Logger.logEvent("resume_practice", mapOf("sequenceId" to sequenceId))
                    App.pushViewController(
                            LoadingViewController(
                                    PracticeRequest(
                                            sequenceId = sequenceId,
                                            playlistType = SequenceSettings.getSelectedId(SequenceSettingType.PLAYLIST_TYPE),
                                            visualType = SequenceSettings.getSelectedId(SequenceSettingType.VISUAL_TYPE)!!
                                    )
                            )
                    )
                })
                )
            }
        } else {
            maybeShowStartMessage()
        }
    }

    private fun maybeShowStartMessage() {
        Network.send(
                MessageRequest()) { response ->
            response?.let {
                val message = decodeMessageResponse(it)
                if (message.displayMembership) {
                    App.goToPurchase()
                } else if (message.message != null) {
                    App.pushViewController(MessageViewController(message.message))
                }
            }
        }
    }

    override fun onBackClicked() {
        currentPageIndex.let {
            when {
                // From any page after the first, back returns to the first page; on the first page
                // it exits the app.
                it > 0 -> view.goToPage(pages.first())
                else -> App.exitApp()
            }
        }
    }

    override fun onViewBecameVisible() {
        refreshView()
        // On later visits only the start message is fetched, so it can appear each time the screen
        // becomes visible.
        if (startingUp) {
            doStartUpActions()
        } else {
            maybeShowStartMessage()
        }
    }

    override fun onUnwind() {
        if (App.isPracticeInProgress()) {
            App.showMessage(Strings.practiceInProgressMessage())
        }
        // Runs the startup actions whether or not startingUp is set, after warning about a
        // practice in progress.
        doStartUpActions()
    }
}
