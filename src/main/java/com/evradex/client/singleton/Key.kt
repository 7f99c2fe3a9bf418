/*
 * Pairs each stored preference name with the type of value kept under it, so code that reads and
 * code that writes, such as App with Key.Credential, agree on both. Fixed keys are constants on
 * the companion. Keys that vary per item are built by functions that join a fixed prefix with an
 * id or setting type. Each of those calls makes a new Key object.
 */
package com.evradex.client.singleton

import com.evradex.client.api.SequenceSettingType

/**
 * A typed name for a stored preference.
 */
class Key<T>(val name: String) {
    /**
     * Returns the bare name, so a Key can be put straight into a string.
     */
    override fun toString() = name

    companion object {
        val AudioBalance = Key<Double>("AudioBalance")
        val DisplayEnglishNames = Key<Boolean>("DisplayEnglishNames")
        val DisplaySanskritNames = Key<Boolean>("DisplaySanskritNames")
        val FirstDayOfWeekId = Key<Int>("FirstDayOfWeekId")
        val History = Key<String>("History")
        val KeepTimelineVisible = Key<Boolean>("KeepTimelineVisible")
        val Language = Key<String>("Language")
        val LinkedPracticeId = Key<String>("LinkedPracticeId")
        val LinkedSequenceId = Key<String>("LinkedSequenceId")
        val LoadingNumViews = Key<Int>("LoadingNumViews")
        val MirrorVideo = Key<Boolean>("MirrorVideo")
        /**
         * The only list-typed key; the others hold a single string, number or flag.
         */
        val PendingRequestIds = Key<List<String>>("PendingRequestIds")
        val SavedPractices = Key<String>("SavedPractices")
        val ShowCountdown = Key<Boolean>("ShowCountdown")
        val ShowOverlay = Key<Boolean>("ShowOverlay")
        val ShowPosesOnTimeline = Key<Boolean>("ShowPosesOnTimeline")
        val ShowSubtitles = Key<Boolean>("ShowSubtitles")
        val StartNumViews = Key<Int>("StartNumViews")
        val StatTypeId = Key<Int>("StatTypeId")
        val VideoQualityId = Key<Int>("VideoQualityId")
        val WeeklyGoal = Key<Int>("WeeklyGoal")
        val WaiverAccepted = Key<Boolean>("WaiverAccepted")
        /**
         * App writes this when a credential is saved and removes it in reset.
         */
        val Credential = Key<String>("Credential")

        /**
         * No separator is added: id 4 gives the name MixSubgroupEnabled4.
         */
        fun MixSubgroupEnabled(id: Int) = Key<Boolean>("MixSubgroupEnabled$id")
        fun PendingRequest(id: String) = Key<String>("PendingRequest$id")
        /**
         * The name ends with the type's string form.
         */
        fun SequenceSetting(type: SequenceSettingType) = Key<Int>("SequenceSetting$type")
        fun StoredSequence(id: String) = Key<String>("StoredSequence$id")
    }
}
