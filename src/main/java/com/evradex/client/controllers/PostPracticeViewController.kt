package com.evradex.client.controllers

import com.evradex.client.MANIFEST
import com.evradex.client.Orientation
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.views.PostPracticeView

/**
 * Shown over the finished practice, which stays beneath it until done: save, share, the songs
 * played, feedback and membership. completedEnough is whether enough of the practice was played
 * to count it as done.
 */
class PostPracticeViewController(
    private val playbackViewController: PlaybackViewController,
    private val completedEnough: Boolean,
) : ViewController(Orientation.LANDSCAPE) {
    private val sequenceId = playbackViewController.sequence.sequenceId

    /**
     * The player's songs: the view shows the last one played.
     */
    internal val songAttributionDelegate = playbackViewController.songsController

    val title: String
        get() = playbackViewController.sequence.postPracticeMessage.ifEmpty { playbackViewController.title }

    val canShowPlaylist: Boolean
        get() = songAttributionDelegate.playedSongs.isNotEmpty()

    /**
     * Saving counts only a practice played through, and only once.
     */
    val canSave: Boolean
        get() = completedEnough && !SavedPractices.isSaved(sequenceId)

    override val view = PostPracticeView(this)

    init {
        // The view is made with its spinner up; it shows only while saving.
        view.hideSpinner()
    }

    /**
     * Called by the view while it is being made, before view is set; the init block hides the
     * spinner instead.
     */
    fun onViewCreated() {}

    fun membershipClicked() = App.goToPurchase()

    fun feedbackClicked() = App.pushViewController(
        MessageViewController(
            message = MANIFEST.practiceFeedbackMessage!!,
            feedbackType = FeedbackType.PRACTICE_FEEDBACK,
            sequenceId = sequenceId,
            playbackDuration = playbackViewController.position,
        )
    )

    fun playlistClicked() = App.pushViewController(PlaylistViewController(songAttributionDelegate.playedSongs))

    fun shareClicked() = App.share(sequenceId)

    fun saveClicked() {
        Logger.logEvent("save_practice", mapOf("sequenceId" to sequenceId))
        view.showSpinner()
        SavedPractices.savePractice(sequenceId) { success ->
            view.hideSpinner()
            if (success) view.refreshView() else App.showMessage(Strings.savePracticeFailedMessage())
        }
    }

    /**
     * Ends the practice and goes back to the start screen.
     */
    fun doneClicked() = playbackViewController.exitPractice()

    override fun onBackClicked() = doneClicked()
}
