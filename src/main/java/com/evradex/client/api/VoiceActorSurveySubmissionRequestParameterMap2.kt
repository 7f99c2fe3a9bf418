package com.evradex.client.api

/**
 * Turns an Int into its decimal text, e.g. 7 becomes "7".
 */
private class VoiceActorSurveySubmissionRequestParameterMap2 : (Int) -> CharSequence {
    companion object {
        val instance = VoiceActorSurveySubmissionRequestParameterMap2()
    }

    override fun invoke(index: Int): CharSequence = index.toString()
}
