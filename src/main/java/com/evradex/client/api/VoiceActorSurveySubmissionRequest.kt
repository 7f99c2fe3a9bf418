package com.evradex.client.api

import com.evradex.client.MANIFEST

class VoiceActorSurveySubmissionRequest : Request() {
    override val url
        get() = MANIFEST.voiceActorSurveySubmissionUrl

    /**
     * A var, so callers can swap in the submitted map after construction.
     */
    override var parameterMap = mapOf<String, String>()
}
