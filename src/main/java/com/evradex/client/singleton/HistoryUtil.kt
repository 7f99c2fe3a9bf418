/*
 * Keeps the user's practice history in a global list that is fetched from the network and replaced
 * whole on each successful response. After a fetch it refreshes the history and stats pages, and
 * opens a linked practice if one is stored in preferences. Deletes, renames and favorite changes
 * update local state first, then send a request.
 */
package com.evradex.client.singleton

import com.evradex.client.Strings
import com.evradex.client.api.DeleteHistoryItemRequest
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.RenameHistorySequenceRequest
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.UpdateHistorySequenceFavoritedRequest
import com.evradex.client.api.decodeHistoryResponse
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.PracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.StatsPage
import com.evradex.seconds

var history = HistoryResponse(mutableListOf())

object HistoryUtil {
    // Runs once, on first use of HistoryUtil, so history loads without an explicit call.
    init {
        fetchHistory()
    }

    private fun propertiesOfItem(item: HistoryItem) = propertiesFor(item.sequenceId)

    /**
     * Name and favorite of each sequence, by sequence id; this version's history response carries none.
     */
    private val properties = mutableMapOf<String, SequenceUserProperties>()

    // Returns null for any id without an entry, which the callers below read as not favorite and
    // no name.
    private fun propertiesFor(sequenceId: String) = properties[sequenceId]

    fun deleteHistoryItem(practiceId: String) {
        Logger.logEvent("delete_history_item", mapOf("practiceId" to practiceId))
        // Precondition: the id must be in the current history; otherwise `!!` throws before
        // anything is removed or sent.
        val item = history.items.firstOrNull { it.practiceId == practiceId }!!
        history.items.remove(item)
        Network.send(DeleteHistoryItemRequest(practiceId))
    }

    fun fetchHistory() {
        Network.send(HistoryRequest()) { responseBody ->
            when (responseBody) {
                // A null body leaves the previous history in place.
                null -> Unit
                else -> {
                    history = decodeHistoryResponse(responseBody)
                    HistoryPage.view.refreshView()
                    StatsPage.view.refresh()

                    // The stored id is removed whether or not a match is found, so a linked
                    // practice is handled only once.
                    if (UserPrefs.get(Key.LinkedPracticeId) != null) {
                        val item = history.items.firstOrNull { it.practiceId == UserPrefs.get(Key.LinkedPracticeId)!! }
                        when (item) {
                            null -> App.showMessage(Strings.practiceNotFound())
                            else -> {
                                App.popTo(StartViewController::class)
                                StartViewController.goToPage(PracticesPage)
                                // Waits 0.5 s after popping to the start screen and switching
                                // pages before pushing the item's screen.
                                App.runAfter(0.5.seconds) { App.pushViewController(HistoryItemViewController(item)) }
                            }
                        }
                        UserPrefs.remove(Key.LinkedPracticeId)
                    }
                }
            }
        }
    }

    fun isItemFavorite(item: HistoryItem) = propertiesOfItem(item)?.favorite ?: false

    // distinctBy keeps the first item of each favorited sequence, so every sequence appears once.
    fun getFavoriteItems() = getHistoryItems().filter { isItemFavorite(it) }.distinctBy { it.sequenceId }

    fun getHistoryItems() = history.items

    fun getItemName(item: HistoryItem) = propertiesOfItem(item)?.name

    fun isSequenceFavorite(sequenceId: String) = propertiesFor(sequenceId)?.favorite ?: false

    fun renameSequence(sequenceId: String, name: String) {
        // Changes the local name only if an entry exists, but the request is sent either way.
        propertiesFor(sequenceId)?.name = name
        Network.send(RenameHistorySequenceRequest(sequenceId, name))
    }

    fun updateSequenceFavorite(sequenceId: String, favorite: Boolean, callback: (Boolean) -> Unit = {}) {
        propertiesFor(sequenceId)?.favorite = favorite
        // The callback gets false on a null body, and the local favorite is not reverted.
        Network.send(UpdateHistorySequenceFavoritedRequest(sequenceId, favorite)) { responseBody ->
            callback(responseBody != null)
        }
    }
}
