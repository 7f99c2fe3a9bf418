/*
 * Landscape settings screen for a running playback. It refreshes its view each time it becomes
 * visible and pauses the owning playback when the app goes to the background. It can also open a
 * practice feedback message tagged with the current sequence id and playback position.
 */
package com.evradex.client.controllers.playback

import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.MANIFEST
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaybackSettingsView

class PlaybackSettingsViewController(
    val playbackViewController: PlaybackViewController,
) : ViewController(Orientation.LANDSCAPE) {
    override val view = PlaybackSettingsView(this)
    override fun onViewBecameVisible() {
        // Refreshing on every show makes the view reflect the current settings each time it
        // appears.
        view.refresh()
    }

    override fun onBackgrounded() {
        playbackViewController.pause()
    }

    fun showFeedback() {
        // Needs MANIFEST.practiceFeedbackMessage to be set, since the !! throws when it is null.
        App.pushViewController(
            MessageViewController(
                message = MANIFEST.practiceFeedbackMessage!!,
                feedbackType = FeedbackType.PRACTICE_FEEDBACK,
                sequenceId = playbackViewController.sequence.sequenceId,
                playbackDuration = playbackViewController.position,
            ),
        )
    }
}
