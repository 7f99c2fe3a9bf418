/*
 * Builds selector options ready for display from two kinds of source option, one per create
 * overload, copying ids, labels, help text and pro flags.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.api.SequenceSettingOption
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SequenceSettingType

/**
 * Neither factory sets details, so options built through create keep it null.
 */
data class SelectorOption(
    val id: Int,
    val label: String,
    val helpText: String? = null,
    val hasAudioSample: Boolean = false,
    val requiresPro: Boolean = false,
    val groupIndicies: List<Int>? = null,
    val videoUrl: String? = null,
    val showDuringOnboarding: Boolean = true,
    val details: String? = null
) {
    companion object {
        /**
         * The label comes from SequenceSettings.getOptionLabel rather than from the raw option. An
         * audio sample counts as present when there is a sample file or at least one song sample.
         */
        fun create(type: SequenceSettingType, option: SettingOption) = SelectorOption(
            id = option.id,
            label = SequenceSettings.getOptionLabel(type, option),
            helpText = option.helpText,
            hasAudioSample = option.sampleAudioFile != null || option.songSamples.isNotEmpty(),
            requiresPro = option.requiresPro,
            groupIndicies = option.groupIndicies,
            videoUrl = option.videoURL,
            showDuringOnboarding = option.showDuringOnboarding
        )

        /**
         * Manifest options carry no video, song samples, group indices or details; an audio sample
         * is what the selector's player previews.
         */
        fun create(option: SequenceSettingOption) = SelectorOption(
            id = option.id,
            label = option.label,
            helpText = option.helpText,
            hasAudioSample = option.sampleAudioFile != null,
            requiresPro = option.requiresPro,
            videoUrl = option.sampleAudioFile
        )
    }
}
