package com.evradex.client.api

/**
 * The practices the user has done, as the server lists them.
 */
class HistoryResponse(
    val items: List<HistoryItem>
)

/**
 * One practice done, with its songs and the settings it was made with.
 */
class HistoryItem(
    val sequenceId: String,
    val displayStart: Boolean,
    val displaySave: Boolean,
    val songs: List<Song>,
    val settings: List<SequenceSettingPair>,
    val date: String,
    val practiceId: String
)

/**
 * The practices the user has saved.
 */
class SavedPracticesResponse(
    val practices: List<SavedPractice>
)

/**
 * A saved practice, with its name and whether it is kept for offline use.
 */
class SavedPractice(
    val sequenceId: String,
    val name: String,
    val settings: List<SequenceSettingPair>,
    val savedForOffline: Boolean,
    val visualTypeId: Int
)
