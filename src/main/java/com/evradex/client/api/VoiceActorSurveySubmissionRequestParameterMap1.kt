package com.evradex.client.api

/**
 * Turns an Int into its decimal text, e.g. 12 becomes "12".
 */
private class VoiceActorSurveySubmissionRequestParameterMap1 : (Int) -> CharSequence {
    companion object {
        val instance = VoiceActorSurveySubmissionRequestParameterMap1()
    }

    override fun invoke(index: Int): CharSequence = index.toString()
}
