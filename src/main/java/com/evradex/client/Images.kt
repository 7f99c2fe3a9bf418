/*
 * Gives the app one shared set of Image values under the CommonImages and MobileImages contracts
 * by passing each property through to the image set held by the activity singleton. The Images
 * object reads activity.images once, when it is first initialized, and keeps that reference in a
 * private field. Every getter then reads the property of the same name from that field on each
 * access, and nothing is stored here. Whatever activity.images returns at that first touch is what
 * every later read of Images uses.
 */
package com.evradex.client

import com.evradex.client.singleton.activity

/**
 * A Kotlin object is created lazily on first access, so the read of activity.images below happens
 * then and not at program start. One override here can satisfy a member declared in either
 * interface, or in both at once. Each name must exist in at least one of the two interfaces and
 * also on mobileImages, or the file does not compile.
 */
object Images : CommonImages, MobileImages {
  /**
   * Held as a val, so if the activity singleton later supplies a different images instance, this
   * object keeps the one it saw at initialization. The field's type is inferred from
   * activity.images, so that type's members limit which names can be passed through.
   */
  private val mobileImages = activity.images

  /**
   * Each property has a getter with no backing field, so every read goes back to mobileImages. If
   * the member there is itself computed, a fresh result is returned each time rather than one
   * stored in this object.
   */
  override val AMAZON_ICON: Image
    get() = mobileImages.AMAZON_ICON

  override val BOOST_ICON: Image
    get() = mobileImages.BOOST_ICON

  override val CACHED_MEDIA: Image
    get() = mobileImages.CACHED_MEDIA

  override val CARD: Image
    get() = mobileImages.CARD

  override val CAST_CONNECTED: Image
    get() = mobileImages.CAST_CONNECTED

  /**
   * The CAST_CONNECTING series is numbered from 0 and has three entries, unlike LOADING and START,
   * which run from 1 to 8. A caller mapping a position onto these must offset them differently:
   * position 2 is CAST_CONNECTING_2 but LOADING_3.
   */
  override val CAST_CONNECTING_0: Image
    get() = mobileImages.CAST_CONNECTING_0

  override val CAST_CONNECTING_1: Image
    get() = mobileImages.CAST_CONNECTING_1

  override val CAST_CONNECTING_2: Image
    get() = mobileImages.CAST_CONNECTING_2

  override val CAST_NOT_CONNECTED: Image
    get() = mobileImages.CAST_NOT_CONNECTED

  /**
   * The checked and unchecked checkbox images are separate properties. Nothing here tracks
   * selection state, so the caller picks one for each render.
   */
  override val CHECKBOX_CHECKED_ICON: Image
    get() = mobileImages.CHECKBOX_CHECKED_ICON

  override val CHECKBOX_ICON: Image
    get() = mobileImages.CHECKBOX_ICON

  override val CHECK_ICON: Image
    get() = mobileImages.CHECK_ICON

  override val CLOSE_ICON: Image
    get() = mobileImages.CLOSE_ICON

  override val CONTACT_ICON: Image
    get() = mobileImages.CONTACT_ICON

  override val DELETE_HISTORY: Image
    get() = mobileImages.DELETE_HISTORY

  override val DESKTOP: Image
    get() = mobileImages.DESKTOP

  override val DOLLAR: Image
    get() = mobileImages.DOLLAR

  override val DOWNLOAD: Image
    get() = mobileImages.DOWNLOAD

  override val DOWNLOAD_FILLED_BADGE: Image
    get() = mobileImages.DOWNLOAD_FILLED_BADGE

  override val DOWNLOAD_ICON: Image
    get() = mobileImages.DOWNLOAD_ICON

  override val DOWNLOAD_LINE_BADGE: Image
    get() = mobileImages.DOWNLOAD_LINE_BADGE

  override val DOWN_ARROW_ICON: Image
    get() = mobileImages.DOWN_ARROW_ICON

  override val EDIT_ICON: Image
    get() = mobileImages.EDIT_ICON

  override val EMAIL: Image
    get() = mobileImages.EMAIL

  /**
   * The language images (ENGLISH, FRENCH, GERMAN and the rest) are plain properties with no lookup
   * by locale or language code, so any mapping from a locale to one of them has to be written by
   * the caller.
   */
  override val ENGLISH: Image
    get() = mobileImages.ENGLISH

  /**
   * FACEBOOK, FACEBOOK_ICON and FACEBOOK_LOGIN_ICON are passed through independently, so they can
   * be three different images. Renaming one of them on mobileImages breaks only its own getter.
   */
  override val FACEBOOK: Image
    get() = mobileImages.FACEBOOK

  override val FACEBOOK_ICON: Image
    get() = mobileImages.FACEBOOK_ICON

  override val FACEBOOK_LOGIN_ICON: Image
    get() = mobileImages.FACEBOOK_LOGIN_ICON

  override val FAVORITE_BADGE: Image
    get() = mobileImages.FAVORITE_BADGE

  override val FAVORITE_ICON: Image
    get() = mobileImages.FAVORITE_ICON

  override val FIT_HEIGHT_ICON: Image
    get() = mobileImages.FIT_HEIGHT_ICON

  override val FIT_WIDTH_ICON: Image
    get() = mobileImages.FIT_WIDTH_ICON

  override val FRENCH: Image
    get() = mobileImages.FRENCH

  override val FULLSCREEN_ICON: Image
    get() = mobileImages.FULLSCREEN_ICON

  override val GEAR_ICON: Image
    get() = mobileImages.GEAR_ICON

  override val GERMAN: Image
    get() = mobileImages.GERMAN

  override val GIFT: Image
    get() = mobileImages.GIFT

  override val GOOGLE_LOGIN_ICON: Image
    get() = mobileImages.GOOGLE_LOGIN_ICON

  override val HEART: Image
    get() = mobileImages.HEART

  override val HEART_ICON: Image
    get() = mobileImages.HEART_ICON

  override val HELP_ICON: Image
    get() = mobileImages.HELP_ICON

  override val HINDI: Image
    get() = mobileImages.HINDI

  override val HISTORY_ICON: Image
    get() = mobileImages.HISTORY_ICON

  override val HOME_ICON: Image
    get() = mobileImages.HOME_ICON

  override val INSTAGRAM: Image
    get() = mobileImages.INSTAGRAM

  override val INSTAGRAM_ICON: Image
    get() = mobileImages.INSTAGRAM_ICON

  override val INTRO_CHECKED_ICON: Image
    get() = mobileImages.INTRO_CHECKED_ICON

  override val INTRO_CIRCLE_EMPTY_ICON: Image
    get() = mobileImages.INTRO_CIRCLE_EMPTY_ICON

  override val INTRO_CIRCLE_FILLED_ICON: Image
    get() = mobileImages.INTRO_CIRCLE_FILLED_ICON

  override val INTRO_DOWN_ARROW_ICON: Image
    get() = mobileImages.INTRO_DOWN_ARROW_ICON

  override val ITALIAN: Image
    get() = mobileImages.ITALIAN

  override val ITUNES_ICON: Image
    get() = mobileImages.ITUNES_ICON

  override val JAPANESE: Image
    get() = mobileImages.JAPANESE

  override val JOURNEYS_ICON: Image
    get() = mobileImages.JOURNEYS_ICON

  override val KOREAN: Image
    get() = mobileImages.KOREAN

  override val LANGUAGE: Image
    get() = mobileImages.LANGUAGE

  override val LANGUAGE_ICON: Image
    get() = mobileImages.LANGUAGE_ICON

  override val LARGE_CHECK_ICON: Image
    get() = mobileImages.LARGE_CHECK_ICON

  override val LAUNCH_SCREEN: Image
    get() = mobileImages.LAUNCH_SCREEN

  override val LEFT_ARROW_ICON: Image
    get() = mobileImages.LEFT_ARROW_ICON

  override val LEVEL_ICON: Image
    get() = mobileImages.LEVEL_ICON

  override val LINK: Image
    get() = mobileImages.LINK

  /**
   * There are eight LOADING entries, numbered 1 to 8. Cycling through them with a zero-based
   * counter n means selecting LOADING_(n % 8 + 1): counter 7 gives LOADING_8 and counter 8 wraps
   * back to LOADING_1.
   */
  override val LOADING_1: Image
    get() = mobileImages.LOADING_1

  override val LOADING_2: Image
    get() = mobileImages.LOADING_2

  override val LOADING_3: Image
    get() = mobileImages.LOADING_3

  override val LOADING_4: Image
    get() = mobileImages.LOADING_4

  override val LOADING_5: Image
    get() = mobileImages.LOADING_5

  override val LOADING_6: Image
    get() = mobileImages.LOADING_6

  override val LOADING_7: Image
    get() = mobileImages.LOADING_7

  override val LOADING_8: Image
    get() = mobileImages.LOADING_8

  override val LOCK: Image
    get() = mobileImages.LOCK

  override val LOGIN: Image
    get() = mobileImages.LOGIN

  override val LOGIN_LOGO: Image
    get() = mobileImages.LOGIN_LOGO

  override val LOGOUT_ICON: Image
    get() = mobileImages.LOGOUT_ICON

  override val MANDARIN: Image
    get() = mobileImages.MANDARIN

  override val MEMBERSHIP: Image
    get() = mobileImages.MEMBERSHIP

  override val MENU_ICON: Image
    get() = mobileImages.MENU_ICON

  /**
   * Each MENU_LINK entry (BARRE, HIIT, INTRO, ORIGINAL, PRENATAL, SEVEN) has a _BADGE property of
   * the same stem further down. The two are separate getters, so nothing here keeps a link image
   * and its badge consistent.
   */
  override val MENU_LINK_BARRE: Image
    get() = mobileImages.MENU_LINK_BARRE

  override val MENU_LINK_HIIT: Image
    get() = mobileImages.MENU_LINK_HIIT

  override val MENU_LINK_INTRO: Image
    get() = mobileImages.MENU_LINK_INTRO

  override val MENU_LINK_ORIGINAL: Image
    get() = mobileImages.MENU_LINK_ORIGINAL

  override val MENU_LINK_PRENATAL: Image
    get() = mobileImages.MENU_LINK_PRENATAL

  override val MENU_LINK_SEVEN: Image
    get() = mobileImages.MENU_LINK_SEVEN

  override val MIRROR_ICON: Image
    get() = mobileImages.MIRROR_ICON

  override val MORE_ICON: Image
    get() = mobileImages.MORE_ICON

  override val MUSIC_ICON: Image
    get() = mobileImages.MUSIC_ICON

  override val NOTIFICATION_ICON: Image
    get() = mobileImages.NOTIFICATION_ICON

  override val OPEN_ICON: Image
    get() = mobileImages.OPEN_ICON

  override val PACE_ICON: Image
    get() = mobileImages.PACE_ICON

  override val PAUSE_ICON: Image
    get() = mobileImages.PAUSE_ICON

  override val PENCIL_ICON: Image
    get() = mobileImages.PENCIL_ICON

  override val PLAY_ICON: Image
    get() = mobileImages.PLAY_ICON

  override val PLAY_STORE_ICON: Image
    get() = mobileImages.PLAY_STORE_ICON

  override val PORTUGUESE: Image
    get() = mobileImages.PORTUGUESE

  override val PROMOTION: Image
    get() = mobileImages.PROMOTION

  override val PRO_ICON: Image
    get() = mobileImages.PRO_ICON

  override val RENEWAL: Image
    get() = mobileImages.RENEWAL

  override val RIGHT_ARROW_ICON: Image
    get() = mobileImages.RIGHT_ARROW_ICON

  override val RUSSIAN: Image
    get() = mobileImages.RUSSIAN

  override val SELECTED_BUBBLE_ICON: Image
    get() = mobileImages.SELECTED_BUBBLE_ICON

  override val SEQUENCE_PAUSE_ICON: Image
    get() = mobileImages.SEQUENCE_PAUSE_ICON

  override val SEQUENCE_PLAY_ICON: Image
    get() = mobileImages.SEQUENCE_PLAY_ICON

  /**
   * The SETTINGS entries sit beside general icons with similar stems, such as SETTINGS_PENCIL and
   * PENCIL_ICON. Each reads its own member, so they can hold different images and should not be
   * merged.
   */
  override val SETTINGS_CHECKMARK: Image
    get() = mobileImages.SETTINGS_CHECKMARK

  override val SETTINGS_LEFT_ARROW: Image
    get() = mobileImages.SETTINGS_LEFT_ARROW

  override val SETTINGS_LOGOUT: Image
    get() = mobileImages.SETTINGS_LOGOUT

  override val SETTINGS_MUSIC: Image
    get() = mobileImages.SETTINGS_MUSIC

  override val SETTINGS_PENCIL: Image
    get() = mobileImages.SETTINGS_PENCIL

  override val SETTINGS_PLAN: Image
    get() = mobileImages.SETTINGS_PLAN

  override val SETTINGS_RIGHT_ARROW: Image
    get() = mobileImages.SETTINGS_RIGHT_ARROW

  override val SETTINGS_SHARE: Image
    get() = mobileImages.SETTINGS_SHARE

  override val SETTINGS_SLIDER_THUMB_ICON: Image
    get() = mobileImages.SETTINGS_SLIDER_THUMB_ICON

  override val SETTINGS_STAR: Image
    get() = mobileImages.SETTINGS_STAR

  override val SETTINGS_TRASH: Image
    get() = mobileImages.SETTINGS_TRASH

  override val SHARE_ICON: Image
    get() = mobileImages.SHARE_ICON

  override val SHOPPING_CART: Image
    get() = mobileImages.SHOPPING_CART

  override val SIGN_IN_WITH_FACEBOOK: Image
    get() = mobileImages.SIGN_IN_WITH_FACEBOOK

  override val SIGN_IN_WITH_GOOGLE: Image
    get() = mobileImages.SIGN_IN_WITH_GOOGLE

  override val SKIP_BACKWARD: Image
    get() = mobileImages.SKIP_BACKWARD

  override val SKIP_FORWARD: Image
    get() = mobileImages.SKIP_FORWARD

  override val SKIP_ICON: Image
    get() = mobileImages.SKIP_ICON

  override val SLIDER_THUMB_ICON: Image
    get() = mobileImages.SLIDER_THUMB_ICON

  override val SPANISH: Image
    get() = mobileImages.SPANISH

  override val SPOTIFY_ICON: Image
    get() = mobileImages.SPOTIFY_ICON

  /**
   * START_1 to START_8 follow the same 1-based, eight-entry numbering as LOADING, so the index
   * arithmetic used for one series applies unchanged to the other.
   */
  override val START_1: Image
    get() = mobileImages.START_1

  override val START_2: Image
    get() = mobileImages.START_2

  override val START_3: Image
    get() = mobileImages.START_3

  override val START_4: Image
    get() = mobileImages.START_4

  override val START_5: Image
    get() = mobileImages.START_5

  override val START_6: Image
    get() = mobileImages.START_6

  override val START_7: Image
    get() = mobileImages.START_7

  override val START_8: Image
    get() = mobileImages.START_8

  override val STEP_BACKWARD_ICON: Image
    get() = mobileImages.STEP_BACKWARD_ICON

  override val STEP_FORWARD_ICON: Image
    get() = mobileImages.STEP_FORWARD_ICON

  override val SUBSCRIPTION_ICON: Image
    get() = mobileImages.SUBSCRIPTION_ICON

  override val SUPPORT: Image
    get() = mobileImages.SUPPORT

  /**
   * The plain and _SELECTED thumbs images are distinct properties. The caller chooses between
   * them, since this object holds no rating state.
   */
  override val THUMBS_DOWN: Image
    get() = mobileImages.THUMBS_DOWN

  override val THUMBS_DOWN_SELECTED: Image
    get() = mobileImages.THUMBS_DOWN_SELECTED

  override val THUMBS_UP: Image
    get() = mobileImages.THUMBS_UP

  override val THUMBS_UP_SELECTED: Image
    get() = mobileImages.THUMBS_UP_SELECTED

  override val TIME_ICON: Image
    get() = mobileImages.TIME_ICON

  /**
   * The enabled and disabled toggle images are two separate reads with no boolean accessor here. A
   * switch needs its own if/else to pick TOGGLE_ENABLED or TOGGLE_DISABLED.
   */
  override val TOGGLE_DISABLED: Image
    get() = mobileImages.TOGGLE_DISABLED

  override val TOGGLE_ENABLED: Image
    get() = mobileImages.TOGGLE_ENABLED

  override val TRASH_ICON: Image
    get() = mobileImages.TRASH_ICON

  override val TYPE_ICON: Image
    get() = mobileImages.TYPE_ICON

  override val UP_ARROW_ICON: Image
    get() = mobileImages.UP_ARROW_ICON

  override val VIDEO: Image
    get() = mobileImages.VIDEO

  /**
   * VOLUME_1_ICON to VOLUME_3_ICON form a 1-based series of three, and VOLUME_ICON stands outside
   * that numbering. A level-to-image mapping over 1..3 therefore does not reach VOLUME_ICON.
   */
  override val VOLUME_1_ICON: Image
    get() = mobileImages.VOLUME_1_ICON

  override val VOLUME_2_ICON: Image
    get() = mobileImages.VOLUME_2_ICON

  override val VOLUME_3_ICON: Image
    get() = mobileImages.VOLUME_3_ICON

  override val VOLUME_ICON: Image
    get() = mobileImages.VOLUME_ICON

  /**
   * Alphabetical order restarts here with a second run from ADD_ICON to WARMUP_ICON. A name
   * already present above cannot be added again, because a duplicate override of the same property
   * is a compile error.
   */
  override val ADD_ICON: Image
    get() = mobileImages.ADD_ICON

  override val BARRE_BADGE: Image
    get() = mobileImages.BARRE_BADGE

  override val BLOG_ICON: Image
    get() = mobileImages.BLOG_ICON

  override val CIRCUITS_ICON: Image
    get() = mobileImages.CIRCUITS_ICON

  override val COMMENT_ICON: Image
    get() = mobileImages.COMMENT_ICON

  override val COOLDOWN_ICON: Image
    get() = mobileImages.COOLDOWN_ICON

  override val DRAWER_HANDLE: Image
    get() = mobileImages.DRAWER_HANDLE

  override val FEEDBACK_ICON: Image
    get() = mobileImages.FEEDBACK_ICON

  override val FOCUS_AREA_ICON: Image
    get() = mobileImages.FOCUS_AREA_ICON

  override val GOOGLE_FIT_ICON: Image
    get() = mobileImages.GOOGLE_FIT_ICON

  /**
   * HIIT_BADGE, INTRO_BADGE and the other _BADGE entries are passed through like every other image
   * and carry no extra behaviour.
   */
  override val HIIT_BADGE: Image
    get() = mobileImages.HIIT_BADGE

  override val INTRO_BADGE: Image
    get() = mobileImages.INTRO_BADGE

  override val MEDITATION_BADGE: Image
    get() = mobileImages.MEDITATION_BADGE

  override val MEDITATION_ICON: Image
    get() = mobileImages.MEDITATION_ICON

  override val ORIGINAL_BADGE: Image
    get() = mobileImages.ORIGINAL_BADGE

  override val PRENATAL_BADGE: Image
    get() = mobileImages.PRENATAL_BADGE

  override val RANDOM_ICON: Image
    get() = mobileImages.RANDOM_ICON

  override val SAVASANA_LENGTH_ICON: Image
    get() = mobileImages.SAVASANA_LENGTH_ICON

  override val SEVEN_BADGE: Image
    get() = mobileImages.SEVEN_BADGE

  override val TRIMESTER_ICON: Image
    get() = mobileImages.TRIMESTER_ICON

  /**
   * Like every getter here, this one has no fallback. Whatever mobileImages.WARMUP_ICON yields,
   * including any exception from its own getter, goes straight to the caller.
   */
  override val WARMUP_ICON: Image
    get() = mobileImages.WARMUP_ICON
}
