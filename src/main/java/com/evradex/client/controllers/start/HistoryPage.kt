/*
 * Keeps the practice history list in the file-level historyResponse, first filled from the JSON
 * cached under Key.History and then replaced by the network reply. The object's initializers run
 * in order: cached load, view creation, then the fetch. Because of that order, the view exists
 * before any reply can trigger refreshPage. Deletion edits the same list and rewrites the cache.
 */
package com.evradex.client.controllers.start

import com.evradex.client.api.DeleteHistoryItemRequest
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.SequenceSettingPair
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.decodeHistoryResponse
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.HistoryPageView

/**
 * Shared, mutable state: fetchHistory replaces it outright, while deletePractice removes entries
 * from its items list in place.
 */
internal var historyResponse = HistoryResponse(mutableListOf())

object HistoryPage {

    // Load the cached history before the view is built and a fresh copy is fetched.
    init {
        val savedHistory = UserPrefs.getString(Key.History)
        if (savedHistory != null) {
            historyResponse = decodeHistoryResponse(savedHistory)
        }
    }

    val view = HistoryPageView()

    init {
        fetchHistory()
    }

    val items: List<HistoryItem>
        get() = historyResponse.items

    fun fetchHistory() {
        // A null reply leaves both the current list and the view as they were.
        Network.send(HistoryRequest(), Key.History) { historyJson ->
            if (historyJson != null) {
                historyResponse = decodeHistoryResponse(historyJson)
                refreshPage()
            }
        }
    }

    fun refreshPage() {
        view.refreshView()
    }

    fun deletePractice(practiceId: String) {
        // The !! throws when no item carries this practiceId, so callers must pass an id taken
        // from the current list.
        val item = historyResponse.items.firstOrNull { item -> item.practiceId == practiceId }!!
        historyResponse.items.remove(item)
        // The list and cache change before the delete request is sent, and the view is not
        // refreshed here.
        UserPrefs.setString(Key.History, historyResponse.toJson())
        Network.send(DeleteHistoryItemRequest(practiceId))
    }

    fun onItemClicked(item: HistoryItem) {
        App.pushViewController(HistoryItemViewController(item))
    }

    fun getSettingLabel(settings: List<SequenceSettingPair>, query: SequenceSettingType): String? {
        // Returns the label of the first pair whose type matches, or null when no pair has that
        // type.
        return settings.firstOrNull { setting -> setting.type == query }?.label
    }
}
