/*
 * Builds a full-screen playback settings panel and keeps what it shows in step with PlaybackUtil
 * and SequenceSettings. The root layout is built once, as the object is constructed: a black
 * backdrop and a back button both call controller.onBackClicked, and a scroll view 380 wide and
 * centred holds one vertical column of rows. The quality and playlist rows appear only when the
 * playback controller reports them, and each opens a selector whose callback runs refresh. As each
 * toggle row is built, it stores its getter in toggleValues, so refresh can later re-read the
 * quality label, the playlist label and every toggle state.
 */
package com.evradex.client.views

import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.alignTopLeft
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.gravity
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.lastChild
import com.evradex.client.layout.frameLayoutGravity
import com.evradex.client.layout.weight
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.MANIFEST
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setImage
import org.jetbrains.anko.singleLine
import java.util.Locale

class PlaybackSettingsView(private val controller: PlaybackSettingsViewController) : AbstractView(), View {

    /**
     * Each toggle's getter, for refresh. Declared above root, which fills it while being built.
     */
    private val toggleValues = mutableMapOf<Toggle, () -> Boolean>()

    override val root = createRelativeLayout {

        // Bg
        val background = android.view.View(activity)
        // Each child is prepared with initView, added to this relative layout and then wrapped in
        // a LayoutView so its layout properties can be set, the same pattern the other children
        // follow.
        LayoutView.initView(background)
        view.addView(background)
        val backgroundView = LayoutView<_RelativeLayout, android.view.View>(background)
        backgroundView.view.setBgColor(Color.opaqueBlack)
        // A tap anywhere on the backdrop that no child above it consumes acts the same as the back
        // button.
        backgroundView.view.setOnClickListener { controller.onBackClicked() }

        val backButton = Images.back
        val backImageButton = ImageButton()
        LayoutView.initView(backImageButton)
        view.addView(backImageButton)
        val backButtonView = LayoutView<_RelativeLayout, ImageButton>(backImageButton)
        backButtonView.size(backButton.width, backButton.height)
        backButtonView.onClick(controller::onBackClicked)
        backButtonView.view.setImage(backButton)
        // The back button keeps a margin of 8 and is pinned to the top-left corner, sized to the
        // back image.
        backButtonView.margin = 8
        backButtonView.alignTopLeft()

        // All the content inside a scrollview
        val scrollView = _ScrollView()
        LayoutView.initView(scrollView)
        view.addView(scrollView)
        val scrollLayout = LayoutView<_RelativeLayout, _ScrollView>(scrollView)
        scrollLayout.view.isVerticalScrollBarEnabled = false
        scrollLayout.view.isHorizontalScrollBarEnabled = false
        scrollLayout.width = 380
        scrollLayout.centerHorizontal()
        scrollLayout.paddingTop = 20
        // The column fills the scroll view, and every row below is appended to it in the order
        // written.
        scrollLayout.verticalLayout {
            matchParent()
            // The quality row is built only when more than one quality is offered.
            if (controller.playbackViewController.hasMultipleQualities()) {
                addHorizontalLayout {
                    // Opens the selector and refreshes the shown values after a choice
                    fun clickFn() {
                        controller.playbackViewController.openVideoQualitySelector { refresh() }
                    }

                    addLabel(Strings.playbackVideoQualityLabel)
                    // The text shows the label of the manifest quality whose id equals
                    // PlaybackUtil.videoQualityId; if none matches, the !! throws while the view
                    // is built.
                    qualityText = addRightTextButton(
                        text = MANIFEST.videoQualities.find { it.id == PlaybackUtil.videoQualityId }!!.label,
                        clickFn = ::clickFn
                    )

                    val selectorImage = Images.selectorArrow
                    val selectorButton = ImageButton()
                    LayoutView.initView(selectorButton)
                    view.addView(selectorButton)
                    val selectorButtonView = LayoutView<_LinearLayout, ImageButton>(selectorButton)
                    selectorButtonView.size(selectorImage.width, selectorImage.height)
                    // The arrow and the text button share clickFn, so tapping either one opens the
                    // same selector.
                    selectorButtonView.onClick(::clickFn)
                    selectorButtonView.view.setImage(selectorImage)
                    // The negative margins pull the arrow 12 units past the row's right edge and 8
                    // units back over the text button.
                    selectorButtonView.rightMargin = -12
                    selectorButtonView.leftMargin = -8
                }
            }

            if (controller.playbackViewController.hasPlaylistSetting()) {
                addHorizontalLayout {
                    // Opens the selector and refreshes the shown values after a choice
                    fun clickFn() {
                        controller.playbackViewController.openPlaylistSelector { refresh() }
                    }

                    val type = SequenceSettingType.PLAYLIST_TYPE
                    // If SequenceSettings has no label for the playlist type, the generic playlist
                    // label is used.
                    addLabel(SequenceSettings.getTypeLabel(type) ?: Strings.playlistLabel)
                    // Here the selected label must not be null, though refresh later accepts null
                    // for the same value.
                    playlistText = addRightTextButton(
                        text = SequenceSettings.getSelectedLabel(type)!!,
                        clickFn = ::clickFn
                    )

                    val selectorImage = Images.selectorArrow
                    val selectorButton = ImageButton()
                    LayoutView.initView(selectorButton)
                    view.addView(selectorButton)
                    val selectorButtonView = LayoutView<_LinearLayout, ImageButton>(selectorButton)
                    selectorButtonView.size(selectorImage.width, selectorImage.height)
                    selectorButtonView.onClick(::clickFn)
                    selectorButtonView.view.setImage(selectorImage)
                    selectorButtonView.rightMargin = -12
                    selectorButtonView.leftMargin = -8
                }
            }

            // Each optional row yields null when hidden, and listOfNotNull drops it from toggles.
            // The overlay row has no flag and is always present.
            val keepTimelineVisible = if (controller.playbackViewController.canKeepTimelineVisible()) addToggleRow(
                text = Strings.keepTimelineVisible,
                getValue = { PlaybackUtil.isKeepTimelineVisible },
                onValueChanged = { controller.playbackViewController.onKeepTimelineVisibleToggled(it) }
            ) else null

            // These one-line rows pass the text, the getter and then a trailing lambda that
            // becomes onValueChanged.
            val mirrorVideo = if (controller.playbackViewController.canMirrorVideo()) addToggleRow(Strings.mirrorVideo, { PlaybackUtil.isMirrorVideo }) { controller.playbackViewController.onMirrorVideoToggled(it) } else null

            val posesOnTimeline = if (controller.playbackViewController.canShowPosesOnTimeline()) addToggleRow(Strings.posesOnTimeline, { PlaybackUtil.isShowPosesOnTimeline }) { controller.playbackViewController.onPosesOnTimelineToggled(it) } else null

            val subtitles = if (controller.playbackViewController.canShowSubtitles()) addToggleRow(Strings.subtitles, { PlaybackUtil.isShowSubtitles }) { controller.playbackViewController.onSubtitlesToggled(it) } else null

            val countdown = if (controller.playbackViewController.canShowCountdown()) addToggleRow(Strings.countdown, { PlaybackUtil.isShowCountdown }) { controller.playbackViewController.onCountdownToggled(it) } else null

            // The overlay row is built unconditionally, so toggles always holds at least one
            // entry.
            val overlay = addToggleRow(Strings.overlay, { PlaybackUtil.isShowOverlay }) { controller.playbackViewController.onOverlayToggled(it) }

            val englishNames = if (MANIFEST.displayEnglishNamesOption) addToggleRow(Strings.englishNames, { PlaybackUtil.isDisplayEnglishNames }) { controller.playbackViewController.onEnglishNamesToggled(it) } else null

            val sanskritNames = if (MANIFEST.displaySankskritNamesOption) {
                addToggleRow(
                    text = Strings.sanskritNames,
                    getValue = { PlaybackUtil.isDisplaySanskritNames },
                    onValueChanged = { controller.playbackViewController.onSanskritNamesToggled(it) }
                )
            } else null

            // This list keeps the row order and is what refresh walks; a hidden row is absent here
            // and in toggleValues alike.
            toggles = listOfNotNull(
                keepTimelineVisible,
                mirrorVideo,
                posesOnTimeline,
                subtitles,
                countdown,
                overlay,
                englishNames,
                sanskritNames
            )

            // Only whether a feedback message is present matters here; the message text itself is
            // not read by this view.
            if (MANIFEST.practiceFeedbackMessage != null) {
                val feedbackLayout = _RelativeLayout()
                LayoutView.initView(feedbackLayout)
                view.addView(feedbackLayout)
                val feedbackView = LayoutView<_LinearLayout, _RelativeLayout>(feedbackLayout)
                feedbackView.verticalMargin = 16
                // bottomMargin is assigned after verticalMargin, so a bottom of 8 is the value
                // left last.
                feedbackView.bottomMargin = 8
                feedbackView.roundedTextButton(Strings.sendFeedback, onClick = controller::showFeedback)
            }
        }

        // The scroll view was the last child added to the root, so contentView refers to it.
        contentView = lastChild()
    }

    /**
     * Runs as the callback of both selectors and re-reads every shown value from its source
     * instead of trusting the widgets.
     */
    fun refresh() {
        // qualityText stays null when the quality row was not built, so that step is skipped; the
        // same !! lookup as at build time applies.
        qualityText?.let {
            it.text = MANIFEST.videoQualities.find {
                it.id == PlaybackUtil.videoQualityId
            }!!.label
        }
        // Unlike at build time, a null selected label is assigned here as it is.
        playlistText?.text =
            SequenceSettings.getSelectedLabel(SequenceSettingType.PLAYLIST_TYPE)
        // getValue throws NoSuchElementException for a toggle without an entry, but every toggle
        // in this list was stored by addToggle.
        toggles.forEach { it.setToggle(toggleValues.getValue(it)()) }
    }

    private lateinit var contentView: android.view.View

    private var qualityText: TextView? = null
    private var playlistText: TextView? = null

    private lateinit var toggles: List<Toggle>

    /**
     * Locale.ROOT keeps the upper-casing from changing with the device locale, as it can for
     * Turkish letters, for example.
     */
    private fun LayoutView<*, _LinearLayout>.addLabel(text: String): Label {
        return label(
            text = text.uppercase(Locale.ROOT),
            size = 14,
            weight = FontWeight.SEMIBOLD,
            color = Color.darkMagenta,
            align = TextAlign.LEFT
        ) {
            // A weight of 1 lets the label take the row's spare width, which pushes the row's
            // trailing control to the right.
            weight = 1f
        }
    }

    /**
     * Each row is 40 high, has a vertical margin of 16 and centres its children vertically; lvFn
     * runs after these are set, so it may override them.
     */
    private fun LayoutView<*, _LinearLayout>.addHorizontalLayout(lvFn: LayoutView<LinearLayout, _LinearLayout>.() -> Unit): _LinearLayout {
        return horizontalLayout(verticalGravity = VerticalGravity.CENTER_VERTICAL) {
            verticalMargin = 16
            height = 40
            lvFn()
        }
    }

    /**
     * The fixed width of 190 and right alignment line up the values of all rows; with a single
     * line and a middle ellipsis, a long label keeps its start and end.
     */
    private fun LayoutView<*, _LinearLayout>.addRightTextButton(
        text: String,
        clickFn: () -> Unit
    ): TextButton {
        return textButton(
            text = text,
            size = 14,
            weight = FontWeight.REGULAR,
            color = Color.darkMagenta,
            align = TextAlign.RIGHT,
            onClick = clickFn
        ) {
            width = 190
            gravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            configure {
                ellipsize = TextUtils.TruncateAt.MIDDLE
                singleLine = true
            }
        }
    }

    /**
     * The toggle sits in its own frame so it can be placed at the right and centred vertically by
     * frame gravity, at 50 by 50.
     */
    private fun LayoutView<*, _LinearLayout>.addToggle(
        getValue: () -> Boolean,
        onValueChanged: (Boolean) -> Unit
    ): Toggle {
        val frame = _FrameLayout()
        LayoutView.initView(frame)
        view.addView(frame)
        // also stores the getter under the new toggle before returning, and refresh relies on that
        // entry.
        return LayoutView<_LinearLayout, _FrameLayout>(frame).toggle(getValue, onValueChanged) {
            size(50, 50)
            frameLayoutGravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }.also { toggleValues[it] = getValue }
    }

    /**
     * Builds one labelled row that ends in a toggle and returns that toggle, which refresh will
     * later update.
     */
    private fun LayoutView<*, _LinearLayout>.addToggleRow(
        text: String,
        getValue: () -> Boolean,
        onValueChanged: (Boolean) -> Unit
    ): Toggle {
        // The local is assigned inside the row block, so the return needs that block to have run
        // before addHorizontalLayout returns; otherwise reading it throws
        // UninitializedPropertyAccessException.
        lateinit var toggle: Toggle
        addHorizontalLayout {
            addLabel(text)
            toggle = addToggle(getValue, onValueChanged)
        }
        return toggle
    }
}
