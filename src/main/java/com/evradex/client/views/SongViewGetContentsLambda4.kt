package com.evradex.client.views

import com.evradex.client.api.LinkType

/**
 * Opens the captured url in the song view's presenter as a Play Store link.
 */
internal class SongViewGetContentsLambda4(private val url: String, private val receiver: SongView) : () -> Unit {
    override fun invoke() {
        this.receiver.presenter.openUrl(url = this.url, type = LinkType.PLAY_STORE)
    }
}
