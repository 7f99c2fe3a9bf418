/*
 * Request aimed at MANIFEST's voice-actor survey submission URL whose parameters start empty.
 * Three private function classes, each exposed as one companion instance, convert Int or String
 * values to CharSequence.
 */
package com.evradex.client.api

import com.evradex.client.MANIFEST

class VoiceActorSurveySubmissionRequest : Request() {
    override val url
        get() = MANIFEST.voiceActorSurveySubmissionUrl

    /**
     * Starts empty; being a var, the map can be replaced after construction.
     */
    override var parameterMap = mapOf<String, String>()

    private class VoiceActorSurveySubmissionRequestParameterMap1 : (Int) -> CharSequence {
        companion object {
            val instance = VoiceActorSurveySubmissionRequestParameterMap1()
        }

        // Decimal form, e.g. 3 becomes "3".
        override fun invoke(index: Int): CharSequence = index.toString()
    }

    private class VoiceActorSurveySubmissionRequestParameterMap2 : (Int) -> CharSequence {
        companion object {
            val instance = VoiceActorSurveySubmissionRequestParameterMap2()
        }

        /**
         * Same conversion as the first mapper.
         */
        override fun invoke(index: Int): CharSequence = index.toString()
    }

    private class VoiceActorSurveySubmissionRequestParameterMap3 : (String) -> CharSequence {
        companion object {
            val instance = VoiceActorSurveySubmissionRequestParameterMap3()
        }

        /**
         * Returns the text unchanged.
         */
        override fun invoke(text: String): CharSequence = text
    }
}
