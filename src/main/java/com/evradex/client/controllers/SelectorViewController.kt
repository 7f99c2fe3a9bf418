/*
 * Shows a list of options with a preview video player and reports the chosen option id through
 * onOptionSelected when the user leaves. The secondary constructors build the options from
 * SequenceSettings, taking the selected id from the caller or from the current setting. Leaving
 * goes through onBackClicked, which sends the user to purchase instead when the option is pro-only
 * and there is no pro access. The player is released when the controller is popped.
 */
package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.MANIFEST
import com.evradex.client.createMediaPlayer
import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.singleton.App
import com.evradex.client.togglePlaying
import com.evradex.client.views.SelectorView

class SelectorViewController(
    val options: List<SelectorOption>,
    private val onOptionSelected: (Int) -> Unit,
    selectedId: Int,
    val title: String? = null,
    val message: String? = null,
) : ViewController() {

    constructor(
        type: SequenceSettingType,
        onOptionSelected: (Int) -> Unit,
        selectedId: Int,
    ) : this(
        options = SequenceSettings.getOptions(type).map { SelectorOption.create(it) },
        onOptionSelected = onOptionSelected,
        selectedId = selectedId,
    )

    constructor(
        type: SequenceSettingType,
        onOptionSelected: (Int) -> Unit,
    ) : this(
        options = SequenceSettings.getOptions(type).map { SelectorOption.create(it) },
        onOptionSelected = onOptionSelected,
        selectedId = SequenceSettings.getSelectedId(type)!!,
    )

    private val player = createMediaPlayer(false, true, false)

    /**
     * This is -1 when no option matches selectedId, and init reads options at this index at once,
     * so callers must pass an id that is in options.
     */
    var selectedIndex = options.indexOfFirst { it.id == selectedId }
        private set

    /**
     * Shows the selected option's details; the view offers it only when they exist.
     */
    val detailsAction = { App.showMessage(options[selectedIndex].details!!) }

    override val view = SelectorView(this)

    init {
        initPlayer()
        view.refreshView()
    }

    private fun initPlayer() {
        player.pause()

        val option = options.get(selectedIndex)
        val videoUrl = option.videoUrl
        if (videoUrl != null) {
            player.load(CommonUri(videoUrl))
            player.play()
        } else {
            player.load(null)
        }
    }

    fun onItemClicked(index: Int) {
        // Clicking the current item only toggles play and pause; clicking another item moves the
        // selection and reloads the preview.
        if (selectedIndex != index) {
            selectedIndex = index
            initPlayer()
        } else {
            player.togglePlaying()
        }

        view.refreshView()
    }

    override fun onBackClicked() {
        player.pause()

        val option = options.get(selectedIndex)
        when {
            option.requiresPro && !MANIFEST.hasProAccess -> App.goToPurchase()
            else -> {
                onOptionSelected(option.id)
                super.onBackClicked()
            }
        }
    }

    override fun onBackgrounded() = onBackClicked()

    override fun onPopped() {
        player.pause()
        player.release()
    }

    fun isPlaying() = player.isPlaying

    fun onSelectClicked() {
        onBackClicked()
    }
}
