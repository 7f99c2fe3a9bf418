/*
 * Turns JSON text from the service into the client's response models using org.json. Each public
 * decode function at the end wraps its string in a JSONObject and hands it to one private parse
 * function. That function reads keys one by one and builds its model with named constructor
 * arguments, passing nested objects and arrays down to further parse functions, so a manifest fans
 * out into links, messages, subscriptions, journeys and settings trees. Absent scalar keys fall
 * back to a default such as empty text, null, false, 0, 0.0 or a chosen enum constant, while
 * malformed text, unknown enum names and values a getter cannot convert throw. The functions keep
 * no state and can be called in any order.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.seconds
import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONObject

/**
 * Builds a SignUpResponse. An absent cred becomes empty text rather than null, while an absent
 * message becomes null, so an empty object yields cred "" with message null.
 */
private fun parseSignUpResponse(json: JSONObject): SignUpResponse {
    // The has check covers only absence: a key that is present, even one holding JSON null, is
    // handed to getString, and the else value is used only when the key is missing entirely. The
    // same guard pattern is repeated for most scalar fields in this file.
    val cred = if (json.has("cred")) {
        val x = json.getString("cred")
        x
    } else {
        ""
    }
    val message = if (json.has("message")) {
        val x = json.getString("message")
        x
    } else {
        null
    }
    return SignUpResponse(
        cred = cred,
        message = message,
    )
}

/**
 * Builds a Song from one element of a songs array; parseHistoryItem and parsePlaylist call it for
 * each element. id, title, artist and artwork default to empty text, while the link and store URLs
 * default to null, so an empty object yields a Song with four empty strings and seven nulls.
 */
private fun parseSong(json: JSONObject): Song {
    val id = if (json.has("id")) {
        val x = json.getString("id")
        x
    } else {
        ""
    }
    val title = if (json.has("title")) {
        val x = json.getString("title")
        x
    } else {
        ""
    }
    val artist = if (json.has("artist")) {
        val x = json.getString("artist")
        x
    } else {
        ""
    }
    val artwork = if (json.has("artwork")) {
        val x = json.getString("artwork")
        x
    } else {
        ""
    }
    // From here on each Song field is nullable: an absent key is kept as null instead of a
    // placeholder string.
    val titleLink = if (json.has("titleLink")) {
        val x = json.getString("titleLink")
        x
    } else {
        null
    }
    val artistLink = if (json.has("artistLink")) {
        val x = json.getString("artistLink")
        x
    } else {
        null
    }
    val itunesUrl = if (json.has("itunesUrl")) {
        val x = json.getString("itunesUrl")
        x
    } else {
        null
    }
    val spotifyUrl = if (json.has("spotifyUrl")) {
        val x = json.getString("spotifyUrl")
        x
    } else {
        null
    }
    val amazonUrl = if (json.has("amazonUrl")) {
        val x = json.getString("amazonUrl")
        x
    } else {
        null
    }
    val playStoreUrl = if (json.has("playStoreUrl")) {
        val x = json.getString("playStoreUrl")
        x
    } else {
        null
    }
    val previewUrl = if (json.has("previewUrl")) {
        val x = json.getString("previewUrl")
        x
    } else {
        null
    }
    return Song(
        id = id,
        title = title,
        artist = artist,
        artwork = artwork,
        titleLink = titleLink,
        artistLink = artistLink,
        itunesUrl = itunesUrl,
        spotifyUrl = spotifyUrl,
        amazonUrl = amazonUrl,
        playStoreUrl = playStoreUrl,
        previewUrl = previewUrl,
    )
}

/**
 * Reads a generic success flag with an optional message. An empty object yields success false and
 * message null, so a body that lacks the flag reads as failure.
 */
private fun parseStatus(json: JSONObject): Status {
    // getBoolean is only reached when the key exists; a present value it cannot convert throws
    // instead of falling back to false.
    val success = if (json.has("success")) {
        val x = json.getBoolean("success")
        x
    } else {
        false
    }
    val message = if (json.has("message")) {
        val x = json.getString("message")
        x
    } else {
        null
    }
    return Status(
        success = success,
        message = message,
    )
}

/**
 * Same shape as parseStatus, except that an absent message becomes empty text rather than null, so
 * {} yields success false with message "".
 */
private fun parseSubmitCodeResponse(json: JSONObject): SubmitCodeResponse {
    val success = if (json.has("success")) {
        val x = json.getBoolean("success")
        x
    } else {
        false
    }
    val message = if (json.has("message")) {
        val x = json.getString("message")
        x
    } else {
        ""
    }
    return SubmitCodeResponse(
        success = success,
        message = message,
    )
}

/**
 * Builds one Subscription from an element of the manifest's subscriptions array. Only startDate
 * and planButtonText fall back to empty text; the other text and URL fields fall back to null, and
 * the four flags canSetAutoRenew, active, willBeChargedAgain and showUpdatePayment fall back to
 * false.
 */
private fun parseSubscription(json: JSONObject): Subscription {
    // Dates stay as the raw strings from the payload; nothing here parses them, so their format is
    // whatever the server sends.
    val startDate = if (json.has("startDate")) {
        val x = json.getString("startDate")
        x
    } else {
        ""
    }
    val endDate = if (json.has("endDate")) {
        val x = json.getString("endDate")
        x
    } else {
        null
    }
    val description = if (json.has("description")) {
        val x = json.getString("description")
        x
    } else {
        null
    }
    val howToChange = if (json.has("howToChange")) {
        val x = json.getString("howToChange")
        x
    } else {
        null
    }
    val membershipId = if (json.has("membershipId")) {
        val x = json.getString("membershipId")
        x
    } else {
        null
    }
    val canSetAutoRenew = if (json.has("canSetAutoRenew")) {
        val x = json.getBoolean("canSetAutoRenew")
        x
    } else {
        false
    }
    val disableAutoRenewMessage = if (json.has("disableAutoRenewMessage")) {
        val x = json.getString("disableAutoRenewMessage")
        x
    } else {
        null
    }
    val enableAutoRenewMessage = if (json.has("enableAutoRenewMessage")) {
        val x = json.getString("enableAutoRenewMessage")
        x
    } else {
        null
    }
    val disableAutoRenewMessageTitle = if (json.has("disableAutoRenewMessageTitle")) {
        val x = json.getString("disableAutoRenewMessageTitle")
        x
    } else {
        null
    }
    // planButtonText defaults to empty text while its subtext and URL below default to null, so an
    // empty object still yields non-null button text.
    val planButtonText = if (json.has("planButtonText")) {
        val x = json.getString("planButtonText")
        x
    } else {
        ""
    }
    val planButtonSubtext = if (json.has("planButtonSubtext")) {
        val x = json.getString("planButtonSubtext")
        x
    } else {
        null
    }
    val planButtonUrl = if (json.has("planButtonUrl")) {
        val x = json.getString("planButtonUrl")
        x
    } else {
        null
    }
    val paymentMethodText = if (json.has("paymentMethodText")) {
        val x = json.getString("paymentMethodText")
        x
    } else {
        null
    }
    val paymentMethodSubtext = if (json.has("paymentMethodSubtext")) {
        val x = json.getString("paymentMethodSubtext")
        x
    } else {
        null
    }
    val paymentMethodUrl = if (json.has("paymentMethodUrl")) {
        val x = json.getString("paymentMethodUrl")
        x
    } else {
        null
    }
    // active and willBeChargedAgain are read independently; no rule here links them, so any
    // combination of the two flags is passed through as sent.
    val active = if (json.has("active")) {
        val x = json.getBoolean("active")
        x
    } else {
        false
    }
    val willBeChargedAgain = if (json.has("willBeChargedAgain")) {
        val x = json.getBoolean("willBeChargedAgain")
        x
    } else {
        false
    }
    val info = if (json.has("info")) {
        val x = json.getString("info")
        x
    } else {
        null
    }
    val appleManageSubscriptionUrl = if (json.has("appleManageSubscriptionUrl")) {
        val x = json.getString("appleManageSubscriptionUrl")
        x
    } else {
        null
    }
    val googleCancelSubscriptionUrl = if (json.has("googleCancelSubscriptionUrl")) {
        val x = json.getString("googleCancelSubscriptionUrl")
        x
    } else {
        null
    }
    // This per-subscription setAutoRenewUrl defaults to null, unlike the manifest's own
    // setAutoRenewUrl, which defaults to empty text.
    val setAutoRenewUrl = if (json.has("setAutoRenewUrl")) {
        val x = json.getString("setAutoRenewUrl")
        x
    } else {
        null
    }
    val showUpdatePayment = if (json.has("showUpdatePayment")) {
        val x = json.getBoolean("showUpdatePayment")
        x
    } else {
        false
    }
    return Subscription(
        startDate = startDate,
        endDate = endDate,
        description = description,
        howToChange = howToChange,
        membershipId = membershipId,
        canSetAutoRenew = canSetAutoRenew,
        disableAutoRenewMessage = disableAutoRenewMessage,
        enableAutoRenewMessage = enableAutoRenewMessage,
        disableAutoRenewMessageTitle = disableAutoRenewMessageTitle,
        planButtonText = planButtonText,
        planButtonSubtext = planButtonSubtext,
        planButtonUrl = planButtonUrl,
        paymentMethodText = paymentMethodText,
        paymentMethodSubtext = paymentMethodSubtext,
        paymentMethodUrl = paymentMethodUrl,
        active = active,
        willBeChargedAgain = willBeChargedAgain,
        info = info,
        appleManageSubscriptionUrl = appleManageSubscriptionUrl,
        googleCancelSubscriptionUrl = googleCancelSubscriptionUrl,
        setAutoRenewUrl = setAutoRenewUrl,
        showUpdatePayment = showUpdatePayment,
    )
}

/**
 * Pairs a numeric voice actor id with a sequence id string for a journey item. An absent
 * voiceActorId yields 0 and an absent sequenceId yields empty text, so {} gives the pair (0, "").
 */
private fun parseVoiceActorAndSequence(json: JSONObject): VoiceActorAndSequence {
    val voiceActorId = if (json.has("voiceActorId")) {
        val x = json.getInt("voiceActorId")
        x
    } else {
        0
    }
    val sequenceId = if (json.has("sequenceId")) {
        val x = json.getString("sequenceId")
        x
    } else {
        ""
    }
    return VoiceActorAndSequence(
        voiceActorId = voiceActorId,
        sequenceId = sequenceId,
    )
}

/**
 * A missing or non-object link is swapped for an empty JSONObject before parsing, so the resulting
 * link is never null: {} yields a Link with id null, empty label and no urls, and appType
 * ORIGINAL.
 */
private fun parseAppLink(json: JSONObject): AppLink {
    val link = parseLink(json.optJSONObject("link") ?: JSONObject())
    val appType = if (json.has("appType")) {
        val x = json.getString("appType")
        // valueOf needs the exact constant name; any other string, including the same name in
        // different case, throws IllegalArgumentException and aborts the whole decode that reached
        // this point.
        AppType.valueOf(x)
    } else {
        AppType.ORIGINAL
    }
    return AppLink(
        link = link,
        appType = appType,
    )
}

/**
 * All three fields are nullable and read independently; nothing here ties the error message to the
 * presence of the URLs, so {} yields three nulls and a payload may carry URLs and an error
 * together.
 */
private fun parseChromecastUrlsResponse(json: JSONObject): ChromecastUrlsResponse {
    val videoUrl = if (json.has("videoUrl")) {
        val x = json.getString("videoUrl")
        x
    } else {
        null
    }
    val subtitleUrl = if (json.has("subtitleUrl")) {
        val x = json.getString("subtitleUrl")
        x
    } else {
        null
    }
    val errorMessage = if (json.has("errorMessage")) {
        val x = json.getString("errorMessage")
        x
    } else {
        null
    }
    return ChromecastUrlsResponse(
        videoUrl = videoUrl,
        subtitleUrl = subtitleUrl,
        errorMessage = errorMessage,
    )
}

/**
 * Builds a ForgotPasswordResponse whose single message field defaults to empty text rather than
 * null.
 */
private fun parseForgotPasswordResponse(json: JSONObject): ForgotPasswordResponse {
    val message = if (json.has("message")) {
        val x = json.getString("message")
        x
    } else {
        ""
    }
    return ForgotPasswordResponse(
        message = message,
    )
}

/**
 * sequence and playlist use optJSONObject, so a missing key, JSON null or a non-object value all
 * yield null rather than a default object. parsePracticeResponse differs: there a missing sequence
 * is built from an empty object instead.
 */
private fun parseGenerateResponse(json: JSONObject): GenerateResponse {
    val sequence = json.optJSONObject("sequence")?.let { parseSequence(it) }
    val playlist = json.optJSONObject("playlist")?.let { parsePlaylist(it) }
    val errorMessage = if (json.has("errorMessage")) {
        val x = json.getString("errorMessage")
        x
    } else {
        null
    }
    return GenerateResponse(
        sequence = sequence,
        playlist = playlist,
        errorMessage = errorMessage,
    )
}

/**
 * Builds one entry of the history list, reusing parseSong for songs and parseSequenceSettingPair
 * for settings. Durations arrive as objects holding a seconds number and become Duration values
 * through seconds, with Duration.zero() when the object is absent.
 */
private fun parseHistoryItem(json: JSONObject): HistoryItem {
    val sequenceId = if (json.has("sequenceId")) {
        val x = json.getString("sequenceId")
        x
    } else {
        ""
    }
    val displayStart = if (json.has("displayStart")) {
        val x = json.getBoolean("displayStart")
        x
    } else {
        false
    }
    val displaySave = if (json.has("displaySave")) {
        val x = json.getBoolean("displaySave")
        x
    } else {
        false
    }
    // Arrays are read index by index in server order. A missing songs key leaves the list empty,
    // while an element that is not a JSON object fails the cast and throws ClassCastException.
    val songs = mutableListOf<Song>()
    json.optJSONArray("songs")?.let { array ->
        for (i in 0 until array.length()) {
            songs.add(parseSong(array.get(i) as JSONObject))
        }
    }
    val settings = mutableListOf<SequenceSettingPair>()
    json.optJSONArray("settings")?.let { array ->
        for (i in 0 until array.length()) {
            settings.add(parseSequenceSettingPair(array.get(i) as JSONObject))
        }
    }
    // date is kept as the raw string, defaulting to empty text; no date parsing happens here.
    val date = if (json.has("date")) {
        val x = json.getString("date")
        x
    } else {
        ""
    }
    val practiceId = if (json.has("practiceId")) {
        val x = json.getString("practiceId")
        x
    } else {
        ""
    }
    // startTime must be an object with a numeric seconds key, so {"seconds": 12.5} becomes
    // seconds(12.5). If the object exists but lacks seconds, getDouble throws instead of falling
    // back to zero; only a missing or non-object startTime gives Duration.zero().
    val startTime = json.optJSONObject("startTime")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    // An absent appType stays null here, unlike parseAppLink, which falls back to ORIGINAL; a
    // present but unknown name still throws.
    val appType = if (json.has("appType")) AppType.valueOf(json.getString("appType")) else null
    val duration = json.optJSONObject("duration")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    // completion is taken as any double with 0.0 when absent; no range is enforced here.
    val completion = if (json.has("completion")) {
        val x = json.getDouble("completion")
        x
    } else {
        0.0
    }
    return HistoryItem(
        sequenceId = sequenceId,
        displayStart = displayStart,
        displaySave = displaySave,
        songs = songs,
        settings = settings,
        date = date,
        practiceId = practiceId,
        startTime = startTime,
        appType = appType,
        duration = duration,
        completion = completion,
    )
}

/**
 * Wraps the items array into a HistoryResponse; a missing items key yields an empty list, and
 * items keep the order the server sent.
 */
private fun parseHistoryResponse(json: JSONObject): HistoryResponse {
    val items = mutableListOf<HistoryItem>()
    json.optJSONArray("items")?.let { array ->
        for (i in 0 until array.length()) {
            items.add(parseHistoryItem(array.get(i) as JSONObject))
        }
    }
    return HistoryResponse(
        items = items,
    )
}

/**
 * Builds a journey with its ordered items. Each item in turn holds voice actor and sequence pairs,
 * giving three levels: Journey, then JourneyItem, then VoiceActorAndSequence. An empty object
 * yields id 0, empty label, null helpText, no items and requiresPro false.
 */
private fun parseJourney(json: JSONObject): Journey {
    val id = if (json.has("id")) {
        val x = json.getInt("id")
        x
    } else {
        0
    }
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    val helpText = if (json.has("helpText")) {
        val x = json.getString("helpText")
        x
    } else {
        null
    }
    val items = mutableListOf<JourneyItem>()
    json.optJSONArray("items")?.let { array ->
        for (i in 0 until array.length()) {
            items.add(parseJourneyItem(array.get(i) as JSONObject))
        }
    }
    // requiresPro defaults to false, so a journey without the key is treated as not needing pro.
    val requiresPro = if (json.has("requiresPro")) {
        val x = json.getBoolean("requiresPro")
        x
    } else {
        false
    }
    return Journey(
        id = id,
        label = label,
        helpText = helpText,
        items = items,
        requiresPro = requiresPro,
    )
}

/**
 * Builds one step of a journey: its label, a completed flag defaulting to false, and the list of
 * voice actor and sequence pairs read through parseVoiceActorAndSequence.
 */
private fun parseJourneyItem(json: JSONObject): JourneyItem {
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    val completed = if (json.has("completed")) {
        val x = json.getBoolean("completed")
        x
    } else {
        false
    }
    val sequences = mutableListOf<VoiceActorAndSequence>()
    json.optJSONArray("sequences")?.let { array ->
        for (i in 0 until array.length()) {
            sequences.add(parseVoiceActorAndSequence(array.get(i) as JSONObject))
        }
    }
    return JourneyItem(
        label = label,
        completed = completed,
        sequences = sequences,
    )
}

/**
 * Builds one entry of the manifest's language options. The label is display text; the enum is
 * taken from the key value, not a key named language.
 */
private fun parseLanguageOption(json: JSONObject): LanguageOption {
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    // An absent value gives Language.ENGLISH, while a present name that matches no Language
    // constant throws IllegalArgumentException.
    val language = if (json.has("value")) {
        val x = json.getString("value")
        Language.valueOf(x)
    } else {
        Language.ENGLISH
    }
    return LanguageOption(
        label = label,
        language = language,
    )
}

/**
 * Builds a Link, shared by app links, messages and the manifest's menu, gift and subscription
 * links. id is nullable while label defaults to empty text.
 */
private fun parseLink(json: JSONObject): Link {
    val id = if (json.has("id")) {
        val x = json.getString("id")
        x
    } else {
        null
    }
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    // urls must hold plain strings: a number or object element fails the String cast and throws,
    // and a missing urls key yields an empty list.
    val urls = mutableListOf<String>()
    json.optJSONArray("urls")?.let { array ->
        for (i in 0 until array.length()) {
            urls.add(array.get(i) as String)
        }
    }
    return Link(
        id = id,
        label = label,
        urls = urls,
    )
}

/**
 * Builds a LoginResponse in which cred and message are nullable and type names a LoginResponseType
 * constant.
 */
private fun parseLoginResponse(json: JSONObject): LoginResponse {
    val cred = if (json.has("cred")) {
        val x = json.getString("cred")
        x
    } else {
        null
    }
    val message = if (json.has("message")) {
        val x = json.getString("message")
        x
    } else {
        null
    }
    // When type is absent the response counts as SUCCESS whatever cred holds, so a payload
    // carrying only a message yields type SUCCESS with a null cred.
    val type = if (json.has("type")) {
        val x = json.getString("type")
        LoginResponseType.valueOf(x)
    } else {
        LoginResponseType.SUCCESS
    }
    return LoginResponse(
        cred = cred,
        message = message,
        type = type,
    )
}

/**
 * Builds the Manifest, the largest model here, from one object: endpoint URLs, screen flags and
 * titles, playback defaults, buffering durations, links and messages, subscriptions, language
 * options, sequence setting lists and trees, journeys, account state and nested configs. It calls
 * most of the other parse functions, and onboardingConfig and settingSelectorItems go through
 * kotlinx serialization instead. The keys are read independently, so no read depends on an earlier
 * one.
 */
private fun parseManifest(json: JSONObject): Manifest {
    // Endpoint URLs from here through posesUrl default to empty text, not null, so an absent
    // endpoint shows up as an empty string; shareUrl below is the exception and stays null.
    val chromecastUrlsUrl = if (json.has("chromecastUrlsUrl")) {
        val x = json.getString("chromecastUrlsUrl")
        x
    } else {
        ""
    }
    val deleteUserUrl = if (json.has("deleteUserUrl")) {
        val x = json.getString("deleteUserUrl")
        x
    } else {
        ""
    }
    val forgotPasswordUrl = if (json.has("forgotPasswordUrl")) {
        val x = json.getString("forgotPasswordUrl")
        x
    } else {
        ""
    }
    val setAutoRenewUrl = if (json.has("setAutoRenewUrl")) {
        val x = json.getString("setAutoRenewUrl")
        x
    } else {
        ""
    }
    val recordErrorUrl = if (json.has("recordErrorUrl")) {
        val x = json.getString("recordErrorUrl")
        x
    } else {
        ""
    }
    val recordFeedbackUrl = if (json.has("recordFeedbackUrl")) {
        val x = json.getString("recordFeedbackUrl")
        x
    } else {
        ""
    }
    val recordLinkClickedUrl = if (json.has("recordLinkClickedUrl")) {
        val x = json.getString("recordLinkClickedUrl")
        x
    } else {
        ""
    }
    val recordProgressUrl = if (json.has("recordProgressUrl")) {
        val x = json.getString("recordProgressUrl")
        x
    } else {
        ""
    }
    val recordPracticeFinishedUrl = if (json.has("recordPracticeFinishedUrl")) {
        val x = json.getString("recordPracticeFinishedUrl")
        x
    } else {
        ""
    }
    val recordPracticeStartedUrl = if (json.has("recordPracticeStartedUrl")) {
        val x = json.getString("recordPracticeStartedUrl")
        x
    } else {
        ""
    }
    val recordPlaylistStartedUrl = if (json.has("recordPlaylistStartedUrl")) {
        val x = json.getString("recordPlaylistStartedUrl")
        x
    } else {
        ""
    }
    val recordPurchaseUrl = if (json.has("recordPurchaseUrl")) {
        val x = json.getString("recordPurchaseUrl")
        x
    } else {
        ""
    }
    val recordSongPlayUrl = if (json.has("recordSongPlayUrl")) {
        val x = json.getString("recordSongPlayUrl")
        x
    } else {
        ""
    }
    val regenPlaylistUrl = if (json.has("regenPlaylistUrl")) {
        val x = json.getString("regenPlaylistUrl")
        x
    } else {
        ""
    }
    val loginUrl = if (json.has("loginUrl")) {
        val x = json.getString("loginUrl")
        x
    } else {
        ""
    }
    val logoutUrl = if (json.has("logoutUrl")) {
        val x = json.getString("logoutUrl")
        x
    } else {
        ""
    }
    val signUpUrl = if (json.has("signUpUrl")) {
        val x = json.getString("signUpUrl")
        x
    } else {
        ""
    }
    val updateEmailUrl = if (json.has("updateEmailUrl")) {
        val x = json.getString("updateEmailUrl")
        x
    } else {
        ""
    }
    val unlinkFacebookUrl = if (json.has("unlinkFacebookUrl")) {
        val x = json.getString("unlinkFacebookUrl")
        x
    } else {
        ""
    }
    val unlinkGoogleUrl = if (json.has("unlinkGoogleUrl")) {
        val x = json.getString("unlinkGoogleUrl")
        x
    } else {
        ""
    }
    val updatePasswordUrl = if (json.has("updatePasswordUrl")) {
        val x = json.getString("updatePasswordUrl")
        x
    } else {
        ""
    }
    val restorePurchasesUrl = if (json.has("restorePurchasesUrl")) {
        val x = json.getString("restorePurchasesUrl")
        x
    } else {
        ""
    }
    val historyUrl = if (json.has("historyUrl")) {
        val x = json.getString("historyUrl")
        x
    } else {
        ""
    }
    val savedPracticesUrl = if (json.has("savedPracticesUrl")) {
        val x = json.getString("savedPracticesUrl")
        x
    } else {
        ""
    }
    val generateUrl = if (json.has("generateUrl")) {
        val x = json.getString("generateUrl")
        x
    } else {
        ""
    }
    val practiceUrl = if (json.has("practiceUrl")) {
        val x = json.getString("practiceUrl")
        x
    } else {
        ""
    }
    val playlistUrl = if (json.has("playlistUrl")) {
        val x = json.getString("playlistUrl")
        x
    } else {
        ""
    }
    val messageUrl = if (json.has("messageUrl")) {
        val x = json.getString("messageUrl")
        x
    } else {
        ""
    }
    val savePracticeUrl = if (json.has("savePracticeUrl")) {
        val x = json.getString("savePracticeUrl")
        x
    } else {
        ""
    }
    val deleteSavedPracticeUrl = if (json.has("deleteSavedPracticeUrl")) {
        val x = json.getString("deleteSavedPracticeUrl")
        x
    } else {
        ""
    }
    val renameSavedPracticeUrl = if (json.has("renameSavedPracticeUrl")) {
        val x = json.getString("renameSavedPracticeUrl")
        x
    } else {
        ""
    }
    val setSavedPracticeOfflineUrl = if (json.has("setSavedPracticeOfflineUrl")) {
        val x = json.getString("setSavedPracticeOfflineUrl")
        x
    } else {
        ""
    }
    val setSavedPracticeVisualTypeUrl = if (json.has("setSavedPracticeVisualTypeUrl")) {
        val x = json.getString("setSavedPracticeVisualTypeUrl")
        x
    } else {
        ""
    }
    val deleteAllHistoryUrl = if (json.has("deleteAllHistoryUrl")) {
        val x = json.getString("deleteAllHistoryUrl")
        x
    } else {
        ""
    }
    val deleteHistoryItemUrl = if (json.has("deleteHistoryItemUrl")) {
        val x = json.getString("deleteHistoryItemUrl")
        x
    } else {
        ""
    }
    val submitCodeUrl = if (json.has("submitCodeUrl")) {
        val x = json.getString("submitCodeUrl")
        x
    } else {
        ""
    }
    val purchaseMembershipUrl = if (json.has("purchaseMembershipUrl")) {
        val x = json.getString("purchaseMembershipUrl")
        x
    } else {
        ""
    }
    val changePromotionalEmailStatusUrl = if (json.has("changePromotionalEmailStatusUrl")) {
        val x = json.getString("changePromotionalEmailStatusUrl")
        x
    } else {
        ""
    }
    val setSongFeedbackUrl = if (json.has("setSongFeedbackUrl")) {
        val x = json.getString("setSongFeedbackUrl")
        x
    } else {
        ""
    }
    val playbackUrl = if (json.has("playbackUrl")) {
        val x = json.getString("playbackUrl")
        x
    } else {
        ""
    }
    val recordCastStartedUrl = if (json.has("recordCastStartedUrl")) {
        val x = json.getString("recordCastStartedUrl")
        x
    } else {
        ""
    }
    val recordCastEndedUrl = if (json.has("recordCastEndedUrl")) {
        val x = json.getString("recordCastEndedUrl")
        x
    } else {
        ""
    }
    val recordSurveyAnswerUrl = if (json.has("recordSurveyAnswerUrl")) {
        val x = json.getString("recordSurveyAnswerUrl")
        x
    } else {
        ""
    }
    val renameHistorySequenceUrl = if (json.has("renameHistorySequenceUrl")) {
        val x = json.getString("renameHistorySequenceUrl")
        x
    } else {
        ""
    }
    val unlinkAppleUrl = if (json.has("unlinkAppleUrl")) {
        val x = json.getString("unlinkAppleUrl")
        x
    } else {
        ""
    }
    val updateHistorySequenceFavoritedUrl = if (json.has("updateHistorySequenceFavoritedUrl")) {
        val x = json.getString("updateHistorySequenceFavoritedUrl")
        x
    } else {
        ""
    }
    val voiceActorSurveySubmissionUrl = if (json.has("voiceActorSurveySubmissionUrl")) {
        val x = json.getString("voiceActorSurveySubmissionUrl")
        x
    } else {
        ""
    }
    val cancelStitchUrl = if (json.has("cancelStitchUrl")) {
        val x = json.getString("cancelStitchUrl")
        x
    } else {
        ""
    }
    val artworkUrl = if (json.has("artworkUrl")) {
        val x = json.getString("artworkUrl")
        x
    } else {
        ""
    }
    val posesUrl = if (json.has("posesUrl")) {
        val x = json.getString("posesUrl")
        x
    } else {
        ""
    }
    // shareUrl is the one URL in this block that falls back to null instead of empty text.
    val shareUrl = if (json.has("shareUrl")) {
        val x = json.getString("shareUrl")
        x
    } else {
        null
    }
    // Each message is optional: a missing or non-object value yields null, while a present object
    // goes through parseMessage, which gives each of its own fields a default.
    val practiceFeedbackMessage = json.optJSONObject("practiceFeedbackMessage")?.let { parseMessage(it) }
    val message = json.optJSONObject("message")?.let { parseMessage(it) }
    val menuContactMessage = json.optJSONObject("menuContactMessage")?.let { parseMessage(it) }
    val requiredUpdateMessage = json.optJSONObject("requiredUpdateMessage")?.let { parseMessage(it) }
    // Screen and login flags default to false, so a manifest without them shows none of the
    // related options.
    val allowSkipLogin = if (json.has("allowSkipLogin")) {
        val x = json.getBoolean("allowSkipLogin")
        x
    } else {
        false
    }
    val displayLoginOnPurchaseClicked = if (json.has("displayLoginOnPurchaseClicked")) {
        val x = json.getBoolean("displayLoginOnPurchaseClicked")
        x
    } else {
        false
    }
    val displayChangeLanguage = if (json.has("displayChangeLanguage")) {
        val x = json.getBoolean("displayChangeLanguage")
        x
    } else {
        false
    }
    val displayLoginOnStart = if (json.has("displayLoginOnStart")) {
        val x = json.getBoolean("displayLoginOnStart")
        x
    } else {
        false
    }
    val displayEnterCode = if (json.has("displayEnterCode")) {
        val x = json.getBoolean("displayEnterCode")
        x
    } else {
        false
    }
    val displayMembershipOnStartClicked = if (json.has("displayMembershipOnStartClicked")) {
        val x = json.getBoolean("displayMembershipOnStartClicked")
        x
    } else {
        false
    }
    val displayLoginMenuButton = if (json.has("displayLoginMenuButton")) {
        val x = json.getBoolean("displayLoginMenuButton")
        x
    } else {
        false
    }
    val displayLogoutMenuButton = if (json.has("displayLogoutMenuButton")) {
        val x = json.getBoolean("displayLogoutMenuButton")
        x
    } else {
        false
    }
    val loginMessage = if (json.has("loginMessage")) {
        val x = json.getString("loginMessage")
        x
    } else {
        ""
    }
    // loginMessageFontSize stays null when absent, so a caller can tell no size from a given size;
    // a present value is read as a double.
    val loginMessageFontSize = if (json.has("loginMessageFontSize")) {
        val x = json.getDouble("loginMessageFontSize")
        x
    } else {
        null
    }
    // facebookLinked, googleLinked and hasPassword describe the signed-in account and default to
    // false when the key is absent.
    val facebookLinked = if (json.has("facebookLinked")) {
        val x = json.getBoolean("facebookLinked")
        x
    } else {
        false
    }
    val googleLinked = if (json.has("googleLinked")) {
        val x = json.getBoolean("googleLinked")
        x
    } else {
        false
    }
    val hasPassword = if (json.has("hasPassword")) {
        val x = json.getBoolean("hasPassword")
        x
    } else {
        false
    }
    val displaySelectJourneyOnStart = if (json.has("displaySelectJourneyOnStart")) {
        val x = json.getBoolean("displaySelectJourneyOnStart")
        x
    } else {
        false
    }
    val displayNewPracticePage = if (json.has("displayNewPracticePage")) {
        val x = json.getBoolean("displayNewPracticePage")
        x
    } else {
        false
    }
    val displayPracticesPage = if (json.has("displayPracticesPage")) {
        val x = json.getBoolean("displayPracticesPage")
        x
    } else {
        false
    }
    val newPracticePageTitle = if (json.has("newPracticePageTitle")) {
        val x = json.getString("newPracticePageTitle")
        x
    } else {
        ""
    }
    val journeysPageTitle = if (json.has("journeysPageTitle")) {
        val x = json.getString("journeysPageTitle")
        x
    } else {
        ""
    }
    val practicesPageTitle = if (json.has("practicesPageTitle")) {
        val x = json.getString("practicesPageTitle")
        x
    } else {
        ""
    }
    val menuPageTitle = if (json.has("menuPageTitle")) {
        val x = json.getString("menuPageTitle")
        x
    } else {
        ""
    }
    val castContentTitle = if (json.has("castContentTitle")) {
        val x = json.getString("castContentTitle")
        x
    } else {
        ""
    }
    // defaultAudioBalance is any double with 0.0 when absent; no range is enforced here.
    val defaultAudioBalance = if (json.has("defaultAudioBalance")) {
        val x = json.getDouble("defaultAudioBalance")
        x
    } else {
        0.0
    }
    val defaultKeepTimelineVisible = if (json.has("defaultKeepTimelineVisible")) {
        val x = json.getBoolean("defaultKeepTimelineVisible")
        x
    } else {
        false
    }
    val defaultShowSubtitles = if (json.has("defaultShowSubtitles")) {
        val x = json.getBoolean("defaultShowSubtitles")
        x
    } else {
        false
    }
    val defaultShowOverlay = if (json.has("defaultShowOverlay")) {
        val x = json.getBoolean("defaultShowOverlay")
        x
    } else {
        false
    }
    // defaultVideoQualityId defaults to 0 and is not checked against the ids in videoQualities
    // below.
    val defaultVideoQualityId = if (json.has("defaultVideoQualityId")) {
        val x = json.getInt("defaultVideoQualityId")
        x
    } else {
        0
    }
    val videoQualities = mutableListOf<VideoQuality>()
    // Video qualities are built inline rather than through a parse function, using optString and
    // optInt. A quality without label or id therefore gets an empty label or id 0 instead of
    // throwing, though each element must still be a JSON object.
    json.optJSONArray("videoQualities")?.let { array ->
        for (i in 0 until array.length()) {
            val quality = array.get(i) as JSONObject
            videoQualities.add(VideoQuality(quality.optString("label"), quality.optInt("id")))
        }
    }
    val defaultShowCountdown = if (json.has("defaultShowCountdown")) {
        val x = json.getBoolean("defaultShowCountdown")
        x
    } else {
        false
    }
    val defaultDisplayEnglishNames = if (json.has("defaultDisplayEnglishNames")) {
        val x = json.getBoolean("defaultDisplayEnglishNames")
        x
    } else {
        false
    }
    val defaultDisplaySanskritNames = if (json.has("defaultDisplaySanskritNames")) {
        val x = json.getBoolean("defaultDisplaySanskritNames")
        x
    } else {
        false
    }
    val displaySankskritNamesOption = if (json.has("displaySankskritNamesOption")) {
        val x = json.getBoolean("displaySankskritNamesOption")
        x
    } else {
        false
    }
    val displayEnglishNamesOption = if (json.has("displayEnglishNamesOption")) {
        val x = json.getBoolean("displayEnglishNamesOption")
        x
    } else {
        false
    }
    // Buffer durations use the same seconds object shape as history start times and default to
    // zero when absent.
    val bufferAmount = json.optJSONObject("bufferAmount")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    val bufferToPlay = json.optJSONObject("bufferToPlay")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    // autoSeekSongThreshold has no fallback, so an absent threshold stays null, unlike the zero
    // defaults of the durations around it.
    val autoSeekSongThreshold = json.optJSONObject("autoSeekSongThreshold")?.let { seconds(it.getDouble("seconds")) }
    val pauseForSongLoading = if (json.has("pauseForSongLoading")) {
        val x = json.getBoolean("pauseForSongLoading")
        x
    } else {
        false
    }
    // Both rewind limits default to zero when absent, just as the buffer durations do.
    val rewindPerSongLeftLimit = json.optJSONObject("rewindPerSongLeftLimit")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    val globalSongRewindLimit = json.optJSONObject("globalSongRewindLimit")?.let { seconds(it.getDouble("seconds")) } ?: Duration.zero()
    // Loading messages must be plain strings; any other element type fails the String cast and
    // throws.
    val loadingMessages = mutableListOf<String>()
    json.optJSONArray("loadingMessages")?.let { array ->
        for (i in 0 until array.length()) {
            loadingMessages.add(array.get(i) as String)
        }
    }
    // Start times are read separately from loadingMessages, so each list's length comes straight
    // from the payload; index i of one lines up with index i of the other only if the server sends
    // them aligned.
    val loadingMessageStartTimes = mutableListOf<Duration>()
    json.optJSONArray("loadingMessageStartTimes")?.let { array ->
        for (i in 0 until array.length()) {
            loadingMessageStartTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    // manageSubscriptionLink and giftLink are nullable, while menuLinks is a possibly empty list;
    // all three go through parseLink.
    val manageSubscriptionLink = json.optJSONObject("manageSubscriptionLink")?.let { parseLink(it) }
    val subscriptions = mutableListOf<Subscription>()
    json.optJSONArray("subscriptions")?.let { array ->
        for (i in 0 until array.length()) {
            subscriptions.add(parseSubscription(array.get(i) as JSONObject))
        }
    }
    val menuLinks = mutableListOf<Link>()
    json.optJSONArray("menuLinks")?.let { array ->
        for (i in 0 until array.length()) {
            menuLinks.add(parseLink(array.get(i) as JSONObject))
        }
    }
    val giftLink = json.optJSONObject("giftLink")?.let { parseLink(it) }
    val facebookCommunityUrl = if (json.has("facebookCommunityUrl")) {
        val x = json.getString("facebookCommunityUrl")
        x
    } else {
        null
    }
    val instagramUrl = if (json.has("instagramUrl")) {
        val x = json.getString("instagramUrl")
        x
    } else {
        null
    }
    val blogUrl = if (json.has("blogUrl")) {
        val x = json.getString("blogUrl")
        x
    } else {
        null
    }
    val reviewText = if (json.has("reviewText")) {
        val x = json.getString("reviewText")
        x
    } else {
        ""
    }
    val reviewUrl = if (json.has("reviewUrl")) {
        val x = json.getString("reviewUrl")
        x
    } else {
        ""
    }
    val membershipButtonText = if (json.has("membershipButtonText")) {
        val x = json.getString("membershipButtonText")
        x
    } else {
        null
    }
    val userStartDateText = if (json.has("userStartDateText")) {
        val x = json.getString("userStartDateText")
        x
    } else {
        null
    }
    // Each language option goes through parseLanguageOption, so an unknown language name in any
    // element throws for the whole manifest.
    val languageOptions = mutableListOf<LanguageOption>()
    json.optJSONArray("languageOptions")?.let { array ->
        for (i in 0 until array.length()) {
            languageOptions.add(parseLanguageOption(array.get(i) as JSONObject))
        }
    }
    // defaultLanguage falls back to ENGLISH and is not checked against the languageOptions list.
    val defaultLanguage = if (json.has("defaultLanguage")) {
        val x = json.getString("defaultLanguage")
        Language.valueOf(x)
    } else {
        Language.ENGLISH
    }
    // sequenceSettings is a flat list, while sequenceSettingsNodes below is a tree read
    // recursively through parseSequenceSettingsNode.
    val sequenceSettings = mutableListOf<SequenceSetting>()
    json.optJSONArray("sequenceSettings")?.let { array ->
        for (i in 0 until array.length()) {
            sequenceSettings.add(parseSequenceSetting(array.get(i) as JSONObject))
        }
    }
    val sequenceSettingsNodes = mutableListOf<SequenceSettingsNode>()
    json.optJSONArray("sequenceSettingsNodes")?.let { array ->
        for (i in 0 until array.length()) {
            sequenceSettingsNodes.add(parseSequenceSettingsNode(array.get(i) as JSONObject))
        }
    }
    val journeys = mutableListOf<Journey>()
    json.optJSONArray("journeys")?.let { array ->
        for (i in 0 until array.length()) {
            journeys.add(parseJourney(array.get(i) as JSONObject))
        }
    }
    val cred = if (json.has("cred")) {
        val x = json.getString("cred")
        x
    } else {
        null
    }
    val menuRestorePurchaseText = if (json.has("menuRestorePurchaseText")) {
        val x = json.getString("menuRestorePurchaseText")
        x
    } else {
        null
    }
    // As with AppLink's link, a missing membershipConfig is built from an empty object, so the
    // manifest always carries one: title, content and purchase text empty, product ids null and
    // each price 0.0.
    val membershipConfig = parseMembershipConfig(json.optJSONObject("membershipConfig") ?: JSONObject())
    // numMainSettings defaults to 0 and is not compared with the length of sequenceSettings here.
    val numMainSettings = if (json.has("numMainSettings")) {
        val x = json.getInt("numMainSettings")
        x
    } else {
        0
    }
    val sequenceIdToResume = if (json.has("sequenceIdToResume")) {
        val x = json.getString("sequenceIdToResume")
        x
    } else {
        null
    }
    val offlineRequiresPro = if (json.has("offlineRequiresPro")) {
        val x = json.getBoolean("offlineRequiresPro")
        x
    } else {
        false
    }
    // hasProAccess and offlineRequiresPro default to false when absent.
    val hasProAccess = if (json.has("hasProAccess")) {
        val x = json.getBoolean("hasProAccess")
        x
    } else {
        false
    }
    val email = if (json.has("email")) {
        val x = json.getString("email")
        x
    } else {
        null
    }
    val userId = if (json.has("userId")) {
        val x = json.getString("userId")
        x
    } else {
        null
    }
    val receivingPromotionalEmails = if (json.has("receivingPromotionalEmails")) {
        val x = json.getBoolean("receivingPromotionalEmails")
        x
    } else {
        false
    }
    val downloadMainAppUrl = if (json.has("downloadMainAppUrl")) {
        val x = json.getString("downloadMainAppUrl")
        x
    } else {
        null
    }
    val downloadMainAppText = if (json.has("downloadMainAppText")) {
        val x = json.getString("downloadMainAppText")
        x
    } else {
        null
    }
    val downloadMainAppSubtext = if (json.has("downloadMainAppSubtext")) {
        val x = json.getString("downloadMainAppSubtext")
        x
    } else {
        null
    }
    val webVersionUrl = if (json.has("webVersionUrl")) {
        val x = json.getString("webVersionUrl")
        x
    } else {
        ""
    }
    val webVersionText = if (json.has("webVersionText")) {
        val x = json.getString("webVersionText")
        x
    } else {
        ""
    }
    // Each app link goes through parseAppLink, so every element gets a non-null link and an
    // appType that defaults to ORIGINAL.
    val appLinks = mutableListOf<AppLink>()
    json.optJSONArray("appLinks")?.let { array ->
        for (i in 0 until array.length()) {
            appLinks.add(parseAppLink(array.get(i) as JSONObject))
        }
    }
    val pushNotificationOpenUrl = if (json.has("pushNotificationOpenUrl")) {
        val x = json.getString("pushNotificationOpenUrl")
        x
    } else {
        null
    }
    val welcomeText = if (json.has("welcomeText")) {
        val x = json.getString("welcomeText")
        x
    } else {
        null
    }
    // onboardingConfig is serialised back to text and decoded by JSON with OnboardingConfig's
    // serializer, so its field rules are those of that serializer and JSON instance rather than
    // the has checks used here. A missing key gives null, and decoding errors throw from kotlinx
    // serialization.
    val onboardingConfig = json.optJSONObject("onboardingConfig")?.let { JSON.decodeFromString(OnboardingConfig.serializer(), it.toString()) }
    // The array is decoded the same way with a ListSerializer of SettingSelectorItem; a missing or
    // non-array key yields an empty list.
    val settingSelectorItems = json.optJSONArray("settingSelectorItems")?.let {
        JSON.decodeFromString(ListSerializer(SettingSelectorItem.serializer()), it.toString())
    } ?: emptyList()
    val isGoogleSignInEnabled = if (json.has("isGoogleSignInEnabled")) {
        val x = json.getBoolean("isGoogleSignInEnabled")
        x
    } else {
        false
    }
    val isFacebookSignInEnabled = if (json.has("isFacebookSignInEnabled")) {
        val x = json.getBoolean("isFacebookSignInEnabled")
        x
    } else {
        false
    }
    val isAppleEnabled = if (json.has("isAppleEnabled")) {
        val x = json.getBoolean("isAppleEnabled")
        x
    } else {
        false
    }
    // The sign-up and login email and password fields default to empty text when absent.
    val signUpEmail = if (json.has("signUpEmail")) {
        val x = json.getString("signUpEmail")
        x
    } else {
        ""
    }
    val loginEmail = if (json.has("loginEmail")) {
        val x = json.getString("loginEmail")
        x
    } else {
        ""
    }
    val signUpPassword = if (json.has("signUpPassword")) {
        val x = json.getString("signUpPassword")
        x
    } else {
        ""
    }
    val loginPassword = if (json.has("loginPassword")) {
        val x = json.getString("loginPassword")
        x
    } else {
        ""
    }
    val hasStatsPage = if (json.has("hasStatsPage")) {
        val x = json.getBoolean("hasStatsPage")
        x
    } else {
        false
    }
    val statsTitle = if (json.has("statsTitle")) {
        val x = json.getString("statsTitle")
        x
    } else {
        ""
    }
    // startWeekOnMonday defaults to false when absent.
    val startWeekOnMonday = if (json.has("startWeekOnMonday")) {
        val x = json.getBoolean("startWeekOnMonday")
        x
    } else {
        false
    }
    // Every value is passed by name, so reordering the reads above does not change which field
    // gets which value.
    return Manifest(
        chromecastUrlsUrl = chromecastUrlsUrl,
        deleteUserUrl = deleteUserUrl,
        forgotPasswordUrl = forgotPasswordUrl,
        setAutoRenewUrl = setAutoRenewUrl,
        recordErrorUrl = recordErrorUrl,
        recordFeedbackUrl = recordFeedbackUrl,
        recordLinkClickedUrl = recordLinkClickedUrl,
        recordProgressUrl = recordProgressUrl,
        recordPracticeFinishedUrl = recordPracticeFinishedUrl,
        recordPracticeStartedUrl = recordPracticeStartedUrl,
        recordPlaylistStartedUrl = recordPlaylistStartedUrl,
        recordPurchaseUrl = recordPurchaseUrl,
        recordSongPlayUrl = recordSongPlayUrl,
        regenPlaylistUrl = regenPlaylistUrl,
        loginUrl = loginUrl,
        logoutUrl = logoutUrl,
        signUpUrl = signUpUrl,
        updateEmailUrl = updateEmailUrl,
        unlinkFacebookUrl = unlinkFacebookUrl,
        unlinkGoogleUrl = unlinkGoogleUrl,
        updatePasswordUrl = updatePasswordUrl,
        restorePurchasesUrl = restorePurchasesUrl,
        historyUrl = historyUrl,
        savedPracticesUrl = savedPracticesUrl,
        generateUrl = generateUrl,
        practiceUrl = practiceUrl,
        playlistUrl = playlistUrl,
        messageUrl = messageUrl,
        savePracticeUrl = savePracticeUrl,
        deleteSavedPracticeUrl = deleteSavedPracticeUrl,
        renameSavedPracticeUrl = renameSavedPracticeUrl,
        setSavedPracticeOfflineUrl = setSavedPracticeOfflineUrl,
        setSavedPracticeVisualTypeUrl = setSavedPracticeVisualTypeUrl,
        deleteAllHistoryUrl = deleteAllHistoryUrl,
        deleteHistoryItemUrl = deleteHistoryItemUrl,
        submitCodeUrl = submitCodeUrl,
        purchaseMembershipUrl = purchaseMembershipUrl,
        changePromotionalEmailStatusUrl = changePromotionalEmailStatusUrl,
        setSongFeedbackUrl = setSongFeedbackUrl,
        playbackUrl = playbackUrl,
        recordCastStartedUrl = recordCastStartedUrl,
        recordCastEndedUrl = recordCastEndedUrl,
        recordSurveyAnswerUrl = recordSurveyAnswerUrl,
        renameHistorySequenceUrl = renameHistorySequenceUrl,
        unlinkAppleUrl = unlinkAppleUrl,
        updateHistorySequenceFavoritedUrl = updateHistorySequenceFavoritedUrl,
        voiceActorSurveySubmissionUrl = voiceActorSurveySubmissionUrl,
        cancelStitchUrl = cancelStitchUrl,
        artworkUrl = artworkUrl,
        posesUrl = posesUrl,
        shareUrl = shareUrl,
        practiceFeedbackMessage = practiceFeedbackMessage,
        message = message,
        menuContactMessage = menuContactMessage,
        requiredUpdateMessage = requiredUpdateMessage,
        allowSkipLogin = allowSkipLogin,
        displayLoginOnPurchaseClicked = displayLoginOnPurchaseClicked,
        displayChangeLanguage = displayChangeLanguage,
        displayLoginOnStart = displayLoginOnStart,
        displayEnterCode = displayEnterCode,
        displayMembershipOnStartClicked = displayMembershipOnStartClicked,
        displayLoginMenuButton = displayLoginMenuButton,
        displayLogoutMenuButton = displayLogoutMenuButton,
        loginMessage = loginMessage,
        loginMessageFontSize = loginMessageFontSize,
        facebookLinked = facebookLinked,
        googleLinked = googleLinked,
        hasPassword = hasPassword,
        displaySelectJourneyOnStart = displaySelectJourneyOnStart,
        displayNewPracticePage = displayNewPracticePage,
        displayPracticesPage = displayPracticesPage,
        newPracticePageTitle = newPracticePageTitle,
        journeysPageTitle = journeysPageTitle,
        practicesPageTitle = practicesPageTitle,
        menuPageTitle = menuPageTitle,
        castContentTitle = castContentTitle,
        defaultAudioBalance = defaultAudioBalance,
        defaultKeepTimelineVisible = defaultKeepTimelineVisible,
        defaultShowSubtitles = defaultShowSubtitles,
        defaultShowOverlay = defaultShowOverlay,
        defaultVideoQualityId = defaultVideoQualityId,
        videoQualities = videoQualities,
        defaultShowCountdown = defaultShowCountdown,
        defaultDisplayEnglishNames = defaultDisplayEnglishNames,
        defaultDisplaySanskritNames = defaultDisplaySanskritNames,
        displaySankskritNamesOption = displaySankskritNamesOption,
        displayEnglishNamesOption = displayEnglishNamesOption,
        bufferAmount = bufferAmount,
        bufferToPlay = bufferToPlay,
        autoSeekSongThreshold = autoSeekSongThreshold,
        pauseForSongLoading = pauseForSongLoading,
        rewindPerSongLeftLimit = rewindPerSongLeftLimit,
        globalSongRewindLimit = globalSongRewindLimit,
        loadingMessages = loadingMessages,
        loadingMessageStartTimes = loadingMessageStartTimes,
        manageSubscriptionLink = manageSubscriptionLink,
        subscriptions = subscriptions,
        menuLinks = menuLinks,
        giftLink = giftLink,
        facebookCommunityUrl = facebookCommunityUrl,
        instagramUrl = instagramUrl,
        blogUrl = blogUrl,
        reviewText = reviewText,
        reviewUrl = reviewUrl,
        membershipButtonText = membershipButtonText,
        userStartDateText = userStartDateText,
        languageOptions = languageOptions,
        defaultLanguage = defaultLanguage,
        sequenceSettings = sequenceSettings,
        sequenceSettingsNodes = sequenceSettingsNodes,
        journeys = journeys,
        cred = cred,
        menuRestorePurchaseText = menuRestorePurchaseText,
        membershipConfig = membershipConfig,
        numMainSettings = numMainSettings,
        sequenceIdToResume = sequenceIdToResume,
        offlineRequiresPro = offlineRequiresPro,
        hasProAccess = hasProAccess,
        email = email,
        userId = userId,
        receivingPromotionalEmails = receivingPromotionalEmails,
        downloadMainAppUrl = downloadMainAppUrl,
        downloadMainAppText = downloadMainAppText,
        downloadMainAppSubtext = downloadMainAppSubtext,
        webVersionUrl = webVersionUrl,
        webVersionText = webVersionText,
        appLinks = appLinks,
        pushNotificationOpenUrl = pushNotificationOpenUrl,
        welcomeText = welcomeText,
        onboardingConfig = onboardingConfig,
        settingSelectorItems = settingSelectorItems,
        isGoogleSignInEnabled = isGoogleSignInEnabled,
        isFacebookSignInEnabled = isFacebookSignInEnabled,
        isAppleEnabled = isAppleEnabled,
        signUpEmail = signUpEmail,
        loginEmail = loginEmail,
        signUpPassword = signUpPassword,
        loginPassword = loginPassword,
        hasStatsPage = hasStatsPage,
        statsTitle = statsTitle,
        startWeekOnMonday = startWeekOnMonday,
    )
}

/**
 * Builds the membership screen settings. title, content and purchaseButtonText default to empty
 * text; the font size, product ids, trial and decline texts, web promo fields and affordability
 * message default to null.
 */
private fun parseMembershipConfig(json: JSONObject): MembershipConfig {
    val title = if (json.has("title")) {
        val x = json.getString("title")
        x
    } else {
        ""
    }
    val content = if (json.has("content")) {
        val x = json.getString("content")
        x
    } else {
        ""
    }
    val contentFontSize = if (json.has("contentFontSize")) {
        val x = json.getDouble("contentFontSize")
        x
    } else {
        null
    }
    val monthProductId = if (json.has("monthProductId")) {
        val x = json.getString("monthProductId")
        x
    } else {
        null
    }
    val yearProductId = if (json.has("yearProductId")) {
        val x = json.getString("yearProductId")
        x
    } else {
        null
    }
    val lifetimeProductId = if (json.has("lifetimeProductId")) {
        val x = json.getString("lifetimeProductId")
        x
    } else {
        null
    }
    val trialButtonText = if (json.has("trialButtonText")) {
        val x = json.getString("trialButtonText")
        x
    } else {
        null
    }
    val declineButtonText = if (json.has("declineButtonText")) {
        val x = json.getString("declineButtonText")
        x
    } else {
        null
    }
    val purchaseButtonText = if (json.has("purchaseButtonText")) {
        val x = json.getString("purchaseButtonText")
        x
    } else {
        ""
    }
    val webPromoUrl = if (json.has("webPromoUrl")) {
        val x = json.getString("webPromoUrl")
        x
    } else {
        null
    }
    val webPromoText = if (json.has("webPromoText")) {
        val x = json.getString("webPromoText")
        x
    } else {
        null
    }
    // Each price is a plain double with 0.0 when absent, so a missing price and a real price of
    // zero read the same; web and app prices are read separately for month, year and lifetime.
    val webMonthPrice = if (json.has("webMonthPrice")) {
        val x = json.getDouble("webMonthPrice")
        x
    } else {
        0.0
    }
    val webYearPrice = if (json.has("webYearPrice")) {
        val x = json.getDouble("webYearPrice")
        x
    } else {
        0.0
    }
    val webLifetimePrice = if (json.has("webLifetimePrice")) {
        val x = json.getDouble("webLifetimePrice")
        x
    } else {
        0.0
    }
    val appMonthPrice = if (json.has("appMonthPrice")) {
        val x = json.getDouble("appMonthPrice")
        x
    } else {
        0.0
    }
    val appYearPrice = if (json.has("appYearPrice")) {
        val x = json.getDouble("appYearPrice")
        x
    } else {
        0.0
    }
    val appLifetimePrice = if (json.has("appLifetimePrice")) {
        val x = json.getDouble("appLifetimePrice")
        x
    } else {
        0.0
    }
    // The affordability message is optional and parsed with parseMessage when present as an
    // object.
    val affordabilityMessage = json.optJSONObject("affordabilityMessage")?.let { parseMessage(it) }
    return MembershipConfig(
        title = title,
        content = content,
        contentFontSize = contentFontSize,
        monthProductId = monthProductId,
        yearProductId = yearProductId,
        lifetimeProductId = lifetimeProductId,
        trialButtonText = trialButtonText,
        declineButtonText = declineButtonText,
        purchaseButtonText = purchaseButtonText,
        webPromoUrl = webPromoUrl,
        webPromoText = webPromoText,
        webMonthPrice = webMonthPrice,
        webYearPrice = webYearPrice,
        webLifetimePrice = webLifetimePrice,
        appMonthPrice = appMonthPrice,
        appYearPrice = appYearPrice,
        appLifetimePrice = appLifetimePrice,
        affordabilityMessage = affordabilityMessage,
    )
}

/**
 * Builds a Message, used by the manifest, by MessageResponse and by membershipConfig. Each text
 * field is nullable, and displayFeedbackBox defaults to false, so {} yields a message with no
 * text, no link and no feedback box.
 */
private fun parseMessage(json: JSONObject): Message {
    val id = if (json.has("id")) {
        val x = json.getString("id")
        x
    } else {
        null
    }
    val title = if (json.has("title")) {
        val x = json.getString("title")
        x
    } else {
        null
    }
    val content = if (json.has("content")) {
        val x = json.getString("content")
        x
    } else {
        null
    }
    // link stays null when absent here, unlike AppLink, which always builds one.
    val link = json.optJSONObject("link")?.let { parseLink(it) }
    val displayFeedbackBox = if (json.has("displayFeedbackBox")) {
        val x = json.getBoolean("displayFeedbackBox")
        x
    } else {
        false
    }
    val feedbackHintText = if (json.has("feedbackHintText")) {
        val x = json.getString("feedbackHintText")
        x
    } else {
        null
    }
    val continueButtonText = if (json.has("continueButtonText")) {
        val x = json.getString("continueButtonText")
        x
    } else {
        null
    }
    return Message(
        id = id,
        title = title,
        content = content,
        link = link,
        displayFeedbackBox = displayFeedbackBox,
        feedbackHintText = feedbackHintText,
        continueButtonText = continueButtonText,
    )
}

/**
 * Wraps an optional message with a displayMembership flag that defaults to false; an empty object
 * yields a null message and false.
 */
private fun parseMessageResponse(json: JSONObject): MessageResponse {
    val message = json.optJSONObject("message")?.let { parseMessage(it) }
    val displayMembership = if (json.has("displayMembership")) {
        val x = json.getBoolean("displayMembership")
        x
    } else {
        false
    }
    return MessageResponse(
        message = message,
        displayMembership = displayMembership,
    )
}

/**
 * Builds a Playlist. playlistId and url default to empty text and playlistTypeId to 0.
 */
private fun parsePlaylist(json: JSONObject): Playlist {
    val playlistId = if (json.has("playlistId")) {
        val x = json.getString("playlistId")
        x
    } else {
        ""
    }
    val songs = mutableListOf<Song>()
    json.optJSONArray("songs")?.let { array ->
        for (i in 0 until array.length()) {
            songs.add(parseSong(array.get(i) as JSONObject))
        }
    }
    // Start times are objects like {"seconds": 30}, each turned into seconds(30). They are read
    // separately from songs, so the two lists line up by index only if the server sends them
    // aligned.
    val startTimes = mutableListOf<Duration>()
    json.optJSONArray("startTimes")?.let { array ->
        for (i in 0 until array.length()) {
            startTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    val playlistTypeId = if (json.has("playlistTypeId")) {
        val x = json.getInt("playlistTypeId")
        x
    } else {
        0
    }
    val url = if (json.has("url")) {
        val x = json.getString("url")
        x
    } else {
        ""
    }
    return Playlist(
        playlistId = playlistId,
        songs = songs,
        startTimes = startTimes,
        playlistTypeId = playlistTypeId,
        url = url,
    )
}

/**
 * Builds a PracticeResponse in which the sequence is never null: a missing one is parsed from an
 * empty object, giving empty ids and URLs, empty lists and visualTypeId 0. The playlist and
 * sequenceStartTime stay null when absent.
 */
private fun parsePracticeResponse(json: JSONObject): PracticeResponse {
    val sequence = parseSequence(json.optJSONObject("sequence") ?: JSONObject())
    val playlist = json.optJSONObject("playlist")?.let { parsePlaylist(it) }
    // sequenceStartTime has no fallback and stays null when absent, while parseHistoryItem's
    // startTime falls back to zero.
    val sequenceStartTime = json.optJSONObject("sequenceStartTime")?.let { seconds(it.getDouble("seconds")) }
    return PracticeResponse(
        sequence = sequence,
        playlist = playlist,
        sequenceStartTime = sequenceStartTime,
    )
}

/**
 * Reads a purchase result: success defaults to false and errorMessage to null, so {} reads as a
 * failed purchase with no message.
 */
private fun parsePurchaseMembershipResponse(json: JSONObject): PurchaseMembershipResponse {
    val success = if (json.has("success")) {
        val x = json.getBoolean("success")
        x
    } else {
        false
    }
    val errorMessage = if (json.has("errorMessage")) {
        val x = json.getString("errorMessage")
        x
    } else {
        null
    }
    return PurchaseMembershipResponse(
        success = success,
        errorMessage = errorMessage,
    )
}

/**
 * Both fields are nullable, and playlist goes through optJSONObject, so a missing or non-object
 * playlist yields null rather than an empty Playlist.
 */
private fun parseRegenPlaylistResponse(json: JSONObject): RegenPlaylistResponse {
    val playlist = json.optJSONObject("playlist")?.let { parsePlaylist(it) }
    val errorMessage = if (json.has("errorMessage")) {
        val x = json.getString("errorMessage")
        x
    } else {
        null
    }
    return RegenPlaylistResponse(
        playlist = playlist,
        errorMessage = errorMessage,
    )
}

/**
 * Builds one saved practice. settings reuses parseSequenceSettingPair, savedForOffline defaults to
 * false and visualTypeId to 0.
 */
private fun parseSavedPractice(json: JSONObject): SavedPractice {
    val sequenceId = if (json.has("sequenceId")) {
        val x = json.getString("sequenceId")
        x
    } else {
        ""
    }
    val name = if (json.has("name")) {
        val x = json.getString("name")
        x
    } else {
        ""
    }
    val settings = mutableListOf<SequenceSettingPair>()
    json.optJSONArray("settings")?.let { array ->
        for (i in 0 until array.length()) {
            settings.add(parseSequenceSettingPair(array.get(i) as JSONObject))
        }
    }
    val savedForOffline = if (json.has("savedForOffline")) {
        val x = json.getBoolean("savedForOffline")
        x
    } else {
        false
    }
    val visualTypeId = if (json.has("visualTypeId")) {
        val x = json.getInt("visualTypeId")
        x
    } else {
        0
    }
    return SavedPractice(
        sequenceId = sequenceId,
        name = name,
        settings = settings,
        savedForOffline = savedForOffline,
        visualTypeId = visualTypeId,
    )
}

/**
 * Wraps the practices array into a SavedPracticesResponse; a missing key gives an empty list, and
 * entries keep server order.
 */
private fun parseSavedPracticesResponse(json: JSONObject): SavedPracticesResponse {
    val practices = mutableListOf<SavedPractice>()
    json.optJSONArray("practices")?.let { array ->
        for (i in 0 until array.length()) {
            practices.add(parseSavedPractice(array.get(i) as JSONObject))
        }
    }
    return SavedPracticesResponse(
        practices = practices,
    )
}

/**
 * Builds a Sequence made of several timed tracks: English and Sanskrit names with nameTimes,
 * snapTimes, countdown values with their times, and overlay flags with their times. Each list is
 * filled on its own, so countdownValues ["3","2","1"] with countdownTimes at 10, 11 and 12 seconds
 * pair up only because the server sent three of each.
 */
private fun parseSequence(json: JSONObject): Sequence {
    val trackerLabel = if (json.has("trackerLabel")) {
        val x = json.getString("trackerLabel")
        x
    } else {
        ""
    }
    val sequenceId = if (json.has("sequenceId")) {
        val x = json.getString("sequenceId")
        x
    } else {
        ""
    }
    val postPracticeMessage = if (json.has("postPracticeMessage")) {
        val x = json.getString("postPracticeMessage")
        x
    } else {
        ""
    }
    // Name lists must hold plain strings; a non-string element fails the cast and throws
    // ClassCastException.
    val englishNames = mutableListOf<String>()
    json.optJSONArray("englishNames")?.let { array ->
        for (i in 0 until array.length()) {
            englishNames.add(array.get(i) as String)
        }
    }
    val sanskritNames = mutableListOf<String>()
    json.optJSONArray("sanskritNames")?.let { array ->
        for (i in 0 until array.length()) {
            sanskritNames.add(array.get(i) as String)
        }
    }
    // Each time is an object with a numeric seconds key; an element missing that key makes
    // getDouble throw.
    val nameTimes = mutableListOf<Duration>()
    json.optJSONArray("nameTimes")?.let { array ->
        for (i in 0 until array.length()) {
            nameTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    val snapTimes = mutableListOf<Duration>()
    json.optJSONArray("snapTimes")?.let { array ->
        for (i in 0 until array.length()) {
            snapTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    val countdownValues = mutableListOf<String>()
    json.optJSONArray("countdownValues")?.let { array ->
        for (i in 0 until array.length()) {
            countdownValues.add(array.get(i) as String)
        }
    }
    val countdownTimes = mutableListOf<Duration>()
    json.optJSONArray("countdownTimes")?.let { array ->
        for (i in 0 until array.length()) {
            countdownTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    // overlayValues must hold JSON booleans; a number or string element fails the Boolean cast and
    // throws.
    val overlayValues = mutableListOf<Boolean>()
    json.optJSONArray("overlayValues")?.let { array ->
        for (i in 0 until array.length()) {
            overlayValues.add(array.get(i) as Boolean)
        }
    }
    val overlayTimes = mutableListOf<Duration>()
    json.optJSONArray("overlayTimes")?.let { array ->
        for (i in 0 until array.length()) {
            overlayTimes.add(seconds((array.get(i) as JSONObject).getDouble("seconds")))
        }
    }
    // Both video URLs default to empty text rather than null.
    val stitchedVideoUrl = if (json.has("stitchedVideoUrl")) {
        val x = json.getString("stitchedVideoUrl")
        x
    } else {
        ""
    }
    val streamingVideoUrl = if (json.has("streamingVideoUrl")) {
        val x = json.getString("streamingVideoUrl")
        x
    } else {
        ""
    }
    val visualTypeId = if (json.has("visualTypeId")) {
        val x = json.getInt("visualTypeId")
        x
    } else {
        0
    }
    return Sequence(
        trackerLabel = trackerLabel,
        sequenceId = sequenceId,
        postPracticeMessage = postPracticeMessage,
        englishNames = englishNames,
        sanskritNames = sanskritNames,
        nameTimes = nameTimes,
        snapTimes = snapTimes,
        countdownValues = countdownValues,
        countdownTimes = countdownTimes,
        overlayValues = overlayValues,
        overlayTimes = overlayTimes,
        stitchedVideoUrl = stitchedVideoUrl,
        streamingVideoUrl = streamingVideoUrl,
        visualTypeId = visualTypeId,
    )
}

/**
 * Builds one SequenceSetting: a type that defaults to CATEGORY, a label, its options and a
 * nullable defaultId. defaultId is not checked against the option ids.
 */
private fun parseSequenceSetting(json: JSONObject): SequenceSetting {
    val type = if (json.has("type")) {
        val x = json.getString("type")
        SequenceSettingType.valueOf(x)
    } else {
        SequenceSettingType.CATEGORY
    }
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    val options = mutableListOf<SequenceSettingOption>()
    json.optJSONArray("options")?.let { array ->
        for (i in 0 until array.length()) {
            options.add(parseSequenceSettingOption(array.get(i) as JSONObject))
        }
    }
    val defaultId = if (json.has("defaultId")) {
        val x = json.getInt("defaultId")
        x
    } else {
        null
    }
    return SequenceSetting(
        type = type,
        label = label,
        options = options,
        defaultId = defaultId,
    )
}

/**
 * Builds one choice within a setting. id defaults to 0, helpText and sampleAudioFile to null, and
 * requiresPro to false.
 */
private fun parseSequenceSettingOption(json: JSONObject): SequenceSettingOption {
    val id = if (json.has("id")) {
        val x = json.getInt("id")
        x
    } else {
        0
    }
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    val helpText = if (json.has("helpText")) {
        val x = json.getString("helpText")
        x
    } else {
        null
    }
    val sampleAudioFile = if (json.has("sampleAudioFile")) {
        val x = json.getString("sampleAudioFile")
        x
    } else {
        null
    }
    val requiresPro = if (json.has("requiresPro")) {
        val x = json.getBoolean("requiresPro")
        x
    } else {
        false
    }
    return SequenceSettingOption(
        id = id,
        label = label,
        helpText = helpText,
        sampleAudioFile = sampleAudioFile,
        requiresPro = requiresPro,
    )
}

/**
 * Builds the type and label pair stored with history items and saved practices; an empty object
 * yields CATEGORY with an empty label.
 */
private fun parseSequenceSettingPair(json: JSONObject): SequenceSettingPair {
    val type = if (json.has("type")) {
        val x = json.getString("type")
        SequenceSettingType.valueOf(x)
    } else {
        SequenceSettingType.CATEGORY
    }
    val label = if (json.has("label")) {
        val x = json.getString("label")
        x
    } else {
        ""
    }
    return SequenceSettingPair(
        type = type,
        label = label,
    )
}

/**
 * Builds one node of the settings tree and calls itself for each entry in children, so the depth
 * of recursion equals the nesting depth of the payload. A missing children key ends that branch
 * with an empty list.
 */
private fun parseSequenceSettingsNode(json: JSONObject): SequenceSettingsNode {
    val type = if (json.has("type")) {
        val x = json.getString("type")
        SequenceSettingType.valueOf(x)
    } else {
        SequenceSettingType.CATEGORY
    }
    // The as Int cast succeeds only for elements org.json holds as Integer; other element kinds
    // throw ClassCastException. The same holds for lengthMasks below.
    val ids = mutableListOf<Int>()
    json.optJSONArray("ids")?.let { array ->
        for (i in 0 until array.length()) {
            ids.add(array.get(i) as Int)
        }
    }
    // defaultId stays null when absent and is not checked against ids.
    val defaultId = if (json.has("defaultId")) {
        val x = json.getInt("defaultId")
        x
    } else {
        null
    }
    val children = mutableListOf<SequenceSettingsNode>()
    json.optJSONArray("children")?.let { array ->
        for (i in 0 until array.length()) {
            children.add(parseSequenceSettingsNode(array.get(i) as JSONObject))
        }
    }
    val lengthMasks = mutableListOf<Int>()
    json.optJSONArray("lengthMasks")?.let { array ->
        for (i in 0 until array.length()) {
            lengthMasks.add(array.get(i) as Int)
        }
    }
    return SequenceSettingsNode(
        type = type,
        ids = ids,
        defaultId = defaultId,
        children = children,
        lengthMasks = lengthMasks,
    )
}

/**
 * Each decode function first parses the whole text into a JSONObject; text that is not a single
 * JSON object makes the constructor throw JSONException before any field is read.
 */
fun decodeGenerateResponse(json: String) = parseGenerateResponse(JSONObject(json))

fun decodeSubmitCodeResponse(json: String) = parseSubmitCodeResponse(JSONObject(json))

fun decodeChromecastUrlsResponse(json: String) = parseChromecastUrlsResponse(JSONObject(json))

fun decodeHistoryResponse(json: String) = parseHistoryResponse(JSONObject(json))

fun decodePurchaseMembershipResponse(json: String) = parsePurchaseMembershipResponse(JSONObject(json))

fun decodeForgotPasswordResponse(json: String) = parseForgotPasswordResponse(JSONObject(json))

/**
 * decodeManifest runs the widest parse, so an error in any nested element, such as an unknown enum
 * name deep in a setting or language option, makes the whole call throw.
 */
fun decodeManifest(json: String) = parseManifest(JSONObject(json))

fun decodeSavedPracticesResponse(json: String) = parseSavedPracticesResponse(JSONObject(json))

/**
 * The returned PracticeResponse always holds a sequence, even when the text has none.
 */
fun decodePracticeResponse(json: String) = parsePracticeResponse(JSONObject(json))

fun decodeRegenPlaylistResponse(json: String) = parseRegenPlaylistResponse(JSONObject(json))

fun decodeStatus(json: String) = parseStatus(JSONObject(json))

fun decodeMessageResponse(json: String) = parseMessageResponse(JSONObject(json))

/**
 * An absent type in the text decodes to SUCCESS, as parseLoginResponse sets out.
 */
fun decodeLoginResponse(json: String) = parseLoginResponse(JSONObject(json))

fun decodeSignUpResponse(json: String) = parseSignUpResponse(JSONObject(json))

/**
 * decodeSequence parses a top-level sequence object directly, rather than one nested under a
 * practice or generate response.
 */
fun decodeSequence(json: String) = parseSequence(JSONObject(json))
