/*
 * Supplies the Android side of the shared MobileImages catalog: each member of that interface is
 * answered here by an Image built from one compiled drawable resource id. Shared client code asks
 * for images by member name and does not touch R itself, so this object is where those names are
 * bound to Android resources. Being a Kotlin object, it is a single instance whose properties are
 * all constructed together, in declaration order, the first time any of them is read. To change
 * what a name shows, point its line at another drawable; the interface stays as it is.
 */
package com.evradex

import com.evradex.client.Image
import com.evradex.client.MobileImages

/**
 * Each property below overrides a MobileImages member, so the compiler rejects this object if an
 * abstract member of the interface is left unanswered. A new image therefore needs both an
 * interface member and a line here.
 */
object AndroidImages : MobileImages {
    /**
     * R.drawable fields are int ids generated at build time from the drawable resource file names.
     * Renaming or deleting a resource file breaks the matching line at compile time rather than at
     * run time. The ids passed to Image can change between builds, so they suit in-process use,
     * not storage.
     */
    override val PACE_ICON = Image(R.drawable.pace_icon)

    override val PRO_ICON = Image(R.drawable.pro_icon)

    /**
     * The two download badges, DOWNLOAD and DOWNLOAD_ICON further down are four separate
     * drawables; editing one leaves the others as they were.
     */
    override val DOWNLOAD_FILLED_BADGE = Image(R.drawable.download_filled_badge)

    override val DOWNLOAD_LINE_BADGE = Image(R.drawable.download_line_badge)

    override val FAVORITE_BADGE = Image(R.drawable.favorite_badge)

    override val MENU_ICON = Image(R.drawable.menu_icon)

    override val INSTAGRAM_ICON = Image(R.drawable.instagram_icon)

    override val SUBSCRIPTION_ICON = Image(R.drawable.subscription_icon)

    override val PROMOTION = Image(R.drawable.promotion)

    override val DOLLAR = Image(R.drawable.dollar)

    override val GOOGLE_LOGIN_ICON = Image(R.drawable.google_login_icon)

    override val RENEWAL = Image(R.drawable.renewal)

    override val MEMBERSHIP = Image(R.drawable.membership)

    override val GIFT = Image(R.drawable.gift)

    /**
     * FACEBOOK and INSTAGRAM are distinct from FACEBOOK_ICON, INSTAGRAM_ICON, FACEBOOK_LOGIN_ICON
     * and SIGN_IN_WITH_FACEBOOK below, each with its own resource. A change to one brand image
     * must be repeated on every name that should change with it.
     */
    override val FACEBOOK = Image(R.drawable.facebook)

    override val INSTAGRAM = Image(R.drawable.instagram)

    override val CLOSE_ICON = Image(R.drawable.close_icon)

    override val TYPE_ICON = Image(R.drawable.type_icon)

    override val LEVEL_ICON = Image(R.drawable.level_icon)

    override val LINK = Image(R.drawable.link)

    override val VIDEO = Image(R.drawable.video)

    override val DESKTOP = Image(R.drawable.desktop)

    override val DOWNLOAD = Image(R.drawable.download)

    override val SUPPORT = Image(R.drawable.support)

    override val EMAIL = Image(R.drawable.email)

    override val RIGHT_ARROW_ICON = Image(R.drawable.right_arrow_icon)

    override val LEFT_ARROW_ICON = Image(R.drawable.left_arrow_icon)

    override val STEP_FORWARD_ICON = Image(R.drawable.step_forward_icon)

    /**
     * PLAY_ICON and PAUSE_ICON are separate from SEQUENCE_PLAY_ICON and SEQUENCE_PAUSE_ICON, so
     * each pair can be restyled without affecting the other.
     */
    override val PLAY_ICON = Image(R.drawable.play_icon)

    override val STEP_BACKWARD_ICON = Image(R.drawable.step_backward_icon)

    override val PAUSE_ICON = Image(R.drawable.pause_icon)

    override val MUSIC_ICON = Image(R.drawable.music_icon)

    override val FIT_HEIGHT_ICON = Image(R.drawable.fit_height_icon)

    override val FIT_WIDTH_ICON = Image(R.drawable.fit_width_icon)

    override val MIRROR_ICON = Image(R.drawable.mirror_icon)

    /**
     * The volume images come as three numbered steps, 1 to 3, plus the unnumbered VOLUME_ICON.
     * There is no step 0 or 4 here, so anything that maps a level onto them has only these four
     * names to choose from.
     */
    override val VOLUME_1_ICON = Image(R.drawable.volume_1_icon)

    override val VOLUME_2_ICON = Image(R.drawable.volume_2_icon)

    override val VOLUME_3_ICON = Image(R.drawable.volume_3_icon)

    override val VOLUME_ICON = Image(R.drawable.volume_icon)

    override val SHARE_ICON = Image(R.drawable.share_icon)

    override val OPEN_ICON = Image(R.drawable.open_icon)

    override val NOTIFICATION_ICON = Image(R.drawable.notification_icon)

    override val FACEBOOK_ICON = Image(R.drawable.facebook_icon)

    override val ITUNES_ICON = Image(R.drawable.itunes_icon)

    override val SPOTIFY_ICON = Image(R.drawable.spotify_icon)

    override val AMAZON_ICON = Image(R.drawable.amazon_icon)

    override val PLAY_STORE_ICON = Image(R.drawable.play_store_icon)

    override val UP_ARROW_ICON = Image(R.drawable.up_arrow_icon)

    override val DOWN_ARROW_ICON = Image(R.drawable.down_arrow_icon)

    override val FAVORITE_ICON = Image(R.drawable.favorite_icon)

    override val DOWNLOAD_ICON = Image(R.drawable.download_icon)

    override val MORE_ICON = Image(R.drawable.more_icon)

    override val TIME_ICON = Image(R.drawable.time_icon)

    override val HISTORY_ICON = Image(R.drawable.history_icon)

    override val HOME_ICON = Image(R.drawable.home_icon)

    override val JOURNEYS_ICON = Image(R.drawable.journeys_icon)

    override val CONTACT_ICON = Image(R.drawable.contact_icon)

    override val LANGUAGE_ICON = Image(R.drawable.language_icon)

    override val LOGOUT_ICON = Image(R.drawable.logout_icon)

    override val GEAR_ICON = Image(R.drawable.gear_icon)

    override val SELECTED_BUBBLE_ICON = Image(R.drawable.selected_bubble_icon)

    /**
     * Filled and empty circles are separate drawables rather than one image with a state, so
     * showing one or the other means swapping which Image is used. The same holds for the
     * checkbox, toggle and thumbs pairs below.
     */
    override val INTRO_CIRCLE_FILLED_ICON = Image(R.drawable.intro_circle_filled_icon)

    override val INTRO_CIRCLE_EMPTY_ICON = Image(R.drawable.intro_circle_empty_icon)

    override val INTRO_DOWN_ARROW_ICON = Image(R.drawable.intro_down_arrow_icon)

    override val INTRO_CHECKED_ICON = Image(R.drawable.intro_checked_icon)

    override val CHECK_ICON = Image(R.drawable.check_icon)

    override val LARGE_CHECK_ICON = Image(R.drawable.large_check_icon)

    override val CHECKBOX_ICON = Image(R.drawable.checkbox_icon)

    override val CHECKBOX_CHECKED_ICON = Image(R.drawable.checkbox_checked_icon)

    override val SKIP_ICON = Image(R.drawable.skip_icon)

    override val LANGUAGE = Image(R.drawable.language)

    /**
     * Each MENU_LINK entry has its own drawable, separate from the badge images with matching
     * words, such as BARRE_BADGE and HIIT_BADGE near the end of the object.
     */
    override val MENU_LINK_PRENATAL = Image(R.drawable.menu_link_prenatal)

    override val MENU_LINK_HIIT = Image(R.drawable.menu_link_hiit)

    override val MENU_LINK_SEVEN = Image(R.drawable.menu_link_seven)

    override val MENU_LINK_BARRE = Image(R.drawable.menu_link_barre)

    override val MENU_LINK_ORIGINAL = Image(R.drawable.menu_link_original)

    override val MENU_LINK_INTRO = Image(R.drawable.menu_link_intro)

    /**
     * The language entries map one name to one drawable each, eleven in all from KOREAN to HINDI.
     * LANGUAGE and LANGUAGE_ICON are two further, distinct images.
     */
    override val KOREAN = Image(R.drawable.korean)

    override val SPANISH = Image(R.drawable.spanish)

    override val FRENCH = Image(R.drawable.french)

    override val GERMAN = Image(R.drawable.german)

    override val ITALIAN = Image(R.drawable.italian)

    override val JAPANESE = Image(R.drawable.japanese)

    override val MANDARIN = Image(R.drawable.mandarin)

    override val PORTUGUESE = Image(R.drawable.portuguese)

    override val ENGLISH = Image(R.drawable.english)

    override val RUSSIAN = Image(R.drawable.russian)

    override val HINDI = Image(R.drawable.hindi)

    override val FACEBOOK_LOGIN_ICON = Image(R.drawable.facebook_login_icon)

    /**
     * The SETTINGS-prefixed images cover the same ideas as other entries, such as arrows, share
     * and trash, yet each points at its own resource. Restyling these leaves RIGHT_ARROW_ICON,
     * SHARE_ICON and TRASH_ICON unchanged.
     */
    override val SETTINGS_LEFT_ARROW = Image(R.drawable.settings_left_arrow)

    override val SETTINGS_STAR = Image(R.drawable.settings_star)

    override val SETTINGS_CHECKMARK = Image(R.drawable.settings_checkmark)

    override val SETTINGS_PENCIL = Image(R.drawable.settings_pencil)

    override val SETTINGS_PLAN = Image(R.drawable.settings_plan)

    override val SETTINGS_MUSIC = Image(R.drawable.settings_music)

    override val SETTINGS_SHARE = Image(R.drawable.settings_share)

    override val SETTINGS_TRASH = Image(R.drawable.settings_trash)

    override val SETTINGS_LOGOUT = Image(R.drawable.settings_logout)

    override val SETTINGS_RIGHT_ARROW = Image(R.drawable.settings_right_arrow)

    /**
     * ENABLED and DISABLED are separate images, and nothing here chooses between them, so that
     * choice belongs to whoever reads this object.
     */
    override val TOGGLE_ENABLED = Image(R.drawable.toggle_enabled)

    override val TOGGLE_DISABLED = Image(R.drawable.toggle_disabled)

    override val LOGIN = Image(R.drawable.login)

    override val LOGIN_LOGO = Image(R.drawable.login_logo)

    override val HEART = Image(R.drawable.heart)

    override val HEART_ICON = Image(R.drawable.heart_icon)

    override val SLIDER_THUMB_ICON = Image(R.drawable.slider_thumb_icon)

    override val SETTINGS_SLIDER_THUMB_ICON = Image(R.drawable.settings_slider_thumb_icon)

    override val HELP_ICON = Image(R.drawable.help_icon)

    override val CARD = Image(R.drawable.card)

    override val TRASH_ICON = Image(R.drawable.trash_icon)

    override val EDIT_ICON = Image(R.drawable.edit_icon)

    override val PENCIL_ICON = Image(R.drawable.pencil_icon)

    override val LOCK = Image(R.drawable.lock)

    override val FULLSCREEN_ICON = Image(R.drawable.fullscreen_icon)

    override val SEQUENCE_PAUSE_ICON = Image(R.drawable.sequence_pause_icon)

    override val SEQUENCE_PLAY_ICON = Image(R.drawable.sequence_play_icon)

    override val SKIP_BACKWARD = Image(R.drawable.skip_backward)

    override val SKIP_FORWARD = Image(R.drawable.skip_forward)

    override val DELETE_HISTORY = Image(R.drawable.delete_history)

    override val THUMBS_UP = Image(R.drawable.thumbs_up)

    override val THUMBS_DOWN = Image(R.drawable.thumbs_down)

    /**
     * The selected thumbs images stand beside the plain THUMBS_UP and THUMBS_DOWN rather than
     * replacing them. That gives four images covering up and down, each plain and selected.
     */
    override val THUMBS_UP_SELECTED = Image(R.drawable.thumbs_up_selected)

    override val THUMBS_DOWN_SELECTED = Image(R.drawable.thumbs_down_selected)

    override val SHOPPING_CART = Image(R.drawable.shopping_cart)

    override val SIGN_IN_WITH_GOOGLE = Image(R.drawable.sign_in_with_google)

    override val SIGN_IN_WITH_FACEBOOK = Image(R.drawable.sign_in_with_facebook)

    /**
     * LOADING_1 through LOADING_8 form a numbered run of eight drawables with matching resource
     * names. Growing the run means adding a resource, an interface member and a line here, all in
     * step.
     */
    override val LOADING_1 = Image(R.drawable.loading_1)

    override val LOADING_2 = Image(R.drawable.loading_2)

    override val LOADING_3 = Image(R.drawable.loading_3)

    override val LOADING_4 = Image(R.drawable.loading_4)

    override val LOADING_5 = Image(R.drawable.loading_5)

    override val LOADING_6 = Image(R.drawable.loading_6)

    override val LOADING_7 = Image(R.drawable.loading_7)

    override val LOADING_8 = Image(R.drawable.loading_8)

    /**
     * START_1 through START_8 form a second run of eight, numbered from 1 like the loading images.
     */
    override val START_1 = Image(R.drawable.start_1)

    override val START_2 = Image(R.drawable.start_2)

    override val START_3 = Image(R.drawable.start_3)

    override val START_4 = Image(R.drawable.start_4)

    override val START_5 = Image(R.drawable.start_5)

    override val START_6 = Image(R.drawable.start_6)

    override val START_7 = Image(R.drawable.start_7)

    override val START_8 = Image(R.drawable.start_8)

    override val CAST_NOT_CONNECTED = Image(R.drawable.cast_not_connected)

    override val CAST_CONNECTED = Image(R.drawable.cast_connected)

    /**
     * There are three connecting images, 0 to 2, numbered from 0 unlike the LOADING and START
     * runs, which begin at 1. Any index arithmetic shared between these runs has to allow for that
     * offset.
     */
    override val CAST_CONNECTING_0 = Image(R.drawable.cast_connecting_0)

    override val CAST_CONNECTING_1 = Image(R.drawable.cast_connecting_1)

    override val CAST_CONNECTING_2 = Image(R.drawable.cast_connecting_2)

    override val LAUNCH_SCREEN = Image(R.drawable.launch_screen)

    override val CACHED_MEDIA = Image(R.drawable.cached_media)

    override val BOOST_ICON = Image(R.drawable.boost_icon)

    /**
     * From here to the end the entries run in alphabetical order by name, so a new image in this
     * group keeps that order by being placed by its name.
     */
    override val ADD_ICON = Image(R.drawable.add_icon)

    override val BARRE_BADGE = Image(R.drawable.barre_badge)

    override val BLOG_ICON = Image(R.drawable.blog_icon)

    override val CIRCUITS_ICON = Image(R.drawable.circuits_icon)

    override val COMMENT_ICON = Image(R.drawable.comment_icon)

    override val COOLDOWN_ICON = Image(R.drawable.cooldown_icon)

    override val DRAWER_HANDLE = Image(R.drawable.drawer_handle)

    override val FEEDBACK_ICON = Image(R.drawable.feedback_icon)

    override val FOCUS_AREA_ICON = Image(R.drawable.focus_area_icon)

    override val GOOGLE_FIT_ICON = Image(R.drawable.google_fit_icon)

    override val HIIT_BADGE = Image(R.drawable.hiit_badge)

    override val INTRO_BADGE = Image(R.drawable.intro_badge)

    override val MEDITATION_BADGE = Image(R.drawable.meditation_badge)

    override val MEDITATION_ICON = Image(R.drawable.meditation_icon)

    override val ORIGINAL_BADGE = Image(R.drawable.original_badge)

    override val PRENATAL_BADGE = Image(R.drawable.prenatal_badge)

    override val RANDOM_ICON = Image(R.drawable.random_icon)

    override val SAVASANA_LENGTH_ICON = Image(R.drawable.savasana_length_icon)

    override val SEVEN_BADGE = Image(R.drawable.seven_badge)

    override val TRIMESTER_ICON = Image(R.drawable.trimester_icon)

    /**
     * Every property in this object is a val fixed when the object is first accessed, so code
     * elsewhere cannot swap an image at run time through this object.
     */
    override val WARMUP_ICON = Image(R.drawable.warmup_icon)
}
