package com.evradex.client.api

/**
 * Returns each string unchanged; the one shared instance avoids allocating per use.
 */
private class VoiceActorSurveySubmissionRequestParameterMap3 : (String) -> CharSequence {
    companion object {
        val instance = VoiceActorSurveySubmissionRequestParameterMap3()
    }

    override fun invoke(it: String): CharSequence = it
}
