package com.evradex.client.api

/**
 * A message to show on the start screen, or a request to show the membership offer.
 */
class MessageResponse(
    val message: Message?,
    val displayMembership: Boolean
)

/**
 * A text to show, optionally with a link and a feedback box.
 */
class Message(
    val id: String?,
    val title: String?,
    val content: String?,
    val link: Link?,
    val displayFeedbackBox: Boolean,
    val feedbackHintText: String?,
    val continueButtonText: String?
)

/**
 * A labelled link with its URLs.
 */
class Link(
    val id: String?,
    val label: String,
    val urls: List<String>
)

/**
 * A link to another app of the family.
 */
class AppLink(
    val link: Link,
    val appType: AppType
)

/**
 * The apps of the family, named as in the JSON.
 */
enum class AppType {
    INTRO,
    ORIGINAL,
    BARRE,
    HIIT,
    PRENATAL,
    SEVEN,
    MEDITATION,
}

/**
 * A language the user can choose, with its display label.
 */
class LanguageOption(
    val label: String,
    val language: Language
)

/**
 * The languages of the app, named as in the JSON.
 */
enum class Language {
    ENGLISH,
    FRENCH,
    GERMAN,
    ITALIAN,
    JAPANESE,
    KOREAN,
    MANDARIN,
    PORTUGUESE,
    RUSSIAN,
    SPANISH,
}

/**
 * A series of practices to do in order.
 */
class Journey(
    val id: Int,
    val label: String,
    val helpText: String?,
    val items: List<JourneyItem>,
    val requiresPro: Boolean
)

/**
 * A step of a journey, with a practice per voice actor.
 */
class JourneyItem(
    val label: String,
    val completed: Boolean,
    val sequences: List<VoiceActorAndSequence>
)

/**
 * The practice of a journey step as spoken by one voice actor.
 */
class VoiceActorAndSequence(
    val voiceActorId: Int,
    val sequenceId: String
)
