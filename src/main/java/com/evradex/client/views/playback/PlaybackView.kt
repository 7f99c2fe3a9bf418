/*
 * Builds and drives the video playback screen. The rootLayout builder runs once and stacks, back
 * to front, a black background, a tap-and-swipe touch area, the PlayerView, a skip-song button, a
 * dimming shade, the control clusters, the seek bar and pose timeline, a balance slider, time and
 * status labels, a ready overlay and a spinner; every view added to controlViews starts hidden.
 * User input goes to PlaybackViewController, and the public methods let outside code push playback
 * time, play or pause state, cast state and timeline focus back into the screen. Showing or hiding
 * the controls fades controlViews and animates the seek bar's thumb, margins and width together.
 * updateLastInteraction stamps a clock time so that a delayed check hides the controls only if
 * nothing newer happened. isPaused, controlsVisible and currentPosition are shared by these paths
 * and the seek bar listener.
 */
package com.evradex.client.views.playback

import android.net.Uri
import android.view.Gravity
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.AndroidMediaPlayer
import com.evradex.client.MediaPlayer
import com.evradex.client.R
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.currentClockTime
import com.evradex.client.MANIFEST
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.castButton
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.horizontalPadding
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.weight
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AbstractActivity
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.OnSwipeTouchListener
import com.evradex.client.widget.PoseImageCell
import com.evradex.client.widget.PoseImageTimelineView
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.onSwipe
import com.evradex.client.widget.poseImageTimelineView
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.minutes
import com.evradex.seconds
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.custom.ankoView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Builds the whole playback screen once, when the view is constructed. Fields the builder writes
 * to, such as controlViews, playerView and the lateinit views, are declared above rootLayout so
 * they are initialized before it runs.
 */
// Offset and size of an overlay placed near the top-left corner of the centred 16:9 video area.
fun skipSongButtonPosition(screenWidth: Int, screenHeight: Int): Triple<Double, Double, Int> {
    // These are the width the video would have if it filled the screen height at 16:9 and the
    // height it would have if it filled the screen width; the max and min steps below keep
    // whichever area actually fits.
    val videoWidth = (screenHeight * (16.0 / 9)).toInt()
    val videoHeight = (screenWidth / (16.0 / 9)).toInt()
    // On a 2400x1080 screen, videoWidth is 1920 and videoHeight is 1350. That makes left
    // (2400-1920)/2 = 240 and top max(-135, 0) = 0, with a visible area of 1920x1080.
    val left = max((screenWidth - videoWidth) / 2, 0).toDouble()
    val visibleWidth = min(videoWidth, screenWidth).toDouble()
    val top = max((screenHeight - videoHeight) / 2, 0).toDouble()
    val visibleHeight = min(videoHeight, screenHeight).toDouble()
    // The size follows videoWidth rather than the visible width, so in the 2400x1080 case it is
    // 96. The builder reads only the first two values.
    val size = videoWidth / 20
    // For 2400x1080 this returns (270.72, 97.2, 96), which is 1.6% in from the visible left edge
    // and 9% down from the visible top.
    return Triple(left + visibleWidth * 0.016, top + visibleHeight * 0.09, size)
}

/**
 * The display width in pixels. It feeds the skip button position, the seek bar's animated width
 * and the timeline scroll offset.
 */
private val AbstractActivity.windowWidth: Int
    get() = resources.displayMetrics.widthPixels

private val AbstractActivity.windowHeight: Int
    get() = resources.displayMetrics.heightPixels

/**
 * The public methods are the entry points for updating the screen from outside. The private
 * helpers are reached from the builder's listeners and from those methods.
 */
class PlaybackView(private val controller: PlaybackViewController) : AbstractView(), View {
    companion object {
        /**
         * sidePadding*3 is how much the seek bar's width shrinks when the controls show, and
         * gapSize is its right margin at that point. Both also enter the timeline scroll offset.
         */
        private val sidePadding = 50
        private val gapSize = 25
    }

    /**
     * Assigned inside the builder. attachPlayer forces it with !!, while the show, hide and
     * release methods accept null.
     */
    private var playerView: PlayerView? = null
    /**
     * Written only by showPlayIcon and showPauseIcon. While it is true, seek bar changes don't
     * rewrite the time text, and the delayed auto-hide is allowed to fire.
     */
    private var isPaused = false
    /**
     * Guards showControls and hideControls so that repeated calls don't restart the fades and the
     * seek bar animation.
     */
    private var controlsVisible = false

    private lateinit var bottomStripView: android.view.View
    private lateinit var titleLabel: Label
    private lateinit var readyOverlayView: android.view.View
    private lateinit var castContainer: android.view.View
    private lateinit var castButton: CastButton
    private lateinit var skipSongButton: ImageButton
    private lateinit var statusText: TextView

    private lateinit var timeText: TextView

    private lateinit var balanceBar: SeekBar

    private lateinit var playIcon: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var timeline: PoseImageTimelineView
    private lateinit var titleContainerView: android.view.View

    /**
     * Each view here fades in with showControls and out with hideControls. The list is filled
     * during building, and every entry is hidden at the end of it.
     */
    private val controlViews = mutableListOf<android.view.View>()
    private val hiddenViews = mutableListOf<android.view.View>()

    /**
     * Compared by equality in the delayed hide check. Each updateLastInteraction call replaces it,
     * so earlier pending checks no longer match.
     */
    private var lastInteractionTime: Duration = currentClockTime()
    /**
     * Written by updatePlaybackTime and reported to the controller on each seek bar change and
     * when casting is toggled.
     */
    private var currentPosition: Duration = controller.position

    /**
     * Views are added in back-to-front order, so each later child draws above the earlier ones and
     * the spinner added last is topmost.
     */
    private val rootLayout: _RelativeLayout = createRelativeLayout {
        val background = _FrameLayout()
        LayoutView.initView(background)
        view.addView(background)
        val backgroundLayout = LayoutView<_RelativeLayout, _FrameLayout>(background)
        backgroundLayout.matchParent()
        backgroundLayout.view.setBgColor(Color.opaqueBlack)

        // Tapping toggles the controls, a horizontal swipe skips backward or forward
        val touchArea = _FrameLayout()
        LayoutView.initView(touchArea)
        view.addView(touchArea)
        val touchLayout = LayoutView<_RelativeLayout, _FrameLayout>(touchArea)
        touchLayout.matchParent()
        // Leaves a 60-unit band on each side outside this touch area.
        touchLayout.horizontalMargin = 60
        touchLayout.view.setOnClickListener { toggleControls() }
        touchLayout.configure {
            // Only horizontal swipes return true. Other directions return false so the gesture is
            // not treated as handled here.
            onSwipe { direction ->
                val directions = setOf(OnSwipeTouchListener.Direction.LEFT, OnSwipeTouchListener.Direction.RIGHT)
                if (directions.contains(direction)) {
                    updateLastInteraction()
                    // A left swipe steps forward and a right swipe steps backward, and both
                    // refresh the interaction time first.
                    if (direction == OnSwipeTouchListener.Direction.LEFT) {
                        controller.stepForward()
                    } else {
                        controller.stepBackward()
                    }
                    true
                } else {
                    false
                }
            }
        }

        // Inflated from an XML layout and added by ankoView. Setting useController to false turns
        // off ExoPlayer's built-in controls, so only this screen's controls appear.
        val player = view.ankoView({ activity.layoutInflater.inflate(R.layout.playback_player, null) as PlayerView }, 0) {}
        LayoutView.initView(player)
        val playerLayout = LayoutView<_RelativeLayout, PlayerView>(player)
        playerLayout.matchParent()
        playerLayout.configure { useController = false }
        playerView = player

        val skipSongImage = Images.skipSong
        val skipSongButton = ImageButton()
        LayoutView.initView(skipSongButton)
        view.addView(skipSongButton)
        val skipSongLayout = LayoutView<_RelativeLayout, ImageButton>(skipSongButton)
        // The button takes the image's own dimensions.
        skipSongLayout.size(skipSongImage.width, skipSongImage.height)
        skipSongLayout.onClick(controller::onSkipSongClicked)
        skipSongLayout.view.setImage(skipSongImage)
        // The position is computed from the window size at build time, using only the offsets from
        // skipSongButtonPosition.
        val (skipSongX, skipSongY) = skipSongButtonPosition(activity.windowWidth, activity.windowHeight)
        skipSongLayout.alignParentLeft(skipSongX)
        skipSongLayout.alignParentTop(skipSongY)
        // Shown or hidden according to controller.hasPlaylist() in updateMirrorState.
        this@PlaybackView.skipSongButton = skipSongButton

        val shade = android.view.View(activity)
        LayoutView.initView(shade)
        view.addView(shade)
        val shadeLayout = LayoutView<_RelativeLayout, android.view.View>(shade)
        // The shade is a control view, so the video is dimmed only while the controls are visible.
        controlViews.add(shadeLayout.view)
        shadeLayout.size(matchParent, matchParent)
        shadeLayout.view.setBgColor(Color.ofBlack(0.7))

        val titleContainer = _RelativeLayout()
        LayoutView.initView(titleContainer)
        view.addView(titleContainer)
        val titleContainerLayout = LayoutView<_RelativeLayout, _RelativeLayout>(titleContainer)
        titleContainerLayout.matchParent()
        // Starts fully transparent and is kept as titleContainerView.
        titleContainerLayout.view.alpha = 0f
        // The large title label starts without text and is kept in titleLabel.
        titleContainerLayout.label(
            size = 100,
            weight = FontWeight.BOLD,
            color = Color.ofWhite(0.6),
            align = TextAlign.CENTER
        ) {
            centerInParent()
            titleLabel = view
        }
        titleContainerView = titleContainer

        // The top-left cluster holds the cast button and a gear button that opens settings.
        horizontalLayout {
            alignParentLeft()
            alignParentTop()
            controlViews.add(view)
            castButton = castButton()

            val gearImage = Images.gear
            val gearButton = ImageButton()
            LayoutView.initView(gearButton)
            view.addView(gearButton)
            val gearLayout = LayoutView<_LinearLayout, ImageButton>(gearButton)
            gearLayout.size(gearImage.width, gearImage.height)
            gearLayout.onClick(controller::openSettings)
            gearLayout.view.setImage(gearImage)
            gearLayout.leftMargin = 8
        }

        // Kept in centerControls so the status area can sit above it and the bottom controls below
        // it.
        val centerControls = horizontalLayout {
            centerInParent()
            controlViews.add(view)

            val previousImage = Images.previous
            val previousButton = ImageButton()
            LayoutView.initView(previousButton)
            view.addView(previousButton)
            val previousLayout = LayoutView<_LinearLayout, ImageButton>(previousButton)
            previousLayout.size(previousImage.width, previousImage.height)
            previousLayout.onClick { controller.stepBackward() }
            previousLayout.view.setImage(previousImage)

            val playImage = Images.play
            val playButton = ImageButton()
            LayoutView.initView(playButton)
            view.addView(playButton)
            val playLayout = LayoutView<_LinearLayout, ImageButton>(playButton)
            playLayout.size(playImage.width, playImage.height)
            playLayout.onClick(controller::togglePlayback)
            playLayout.view.setImage(playImage)
            playLayout.horizontalMargin = 10
            playIcon = playButton

            val nextImage = Images.next
            val nextButton = ImageButton()
            LayoutView.initView(nextButton)
            view.addView(nextButton)
            val nextLayout = LayoutView<_LinearLayout, ImageButton>(nextButton)
            nextLayout.size(nextImage.width, nextImage.height)
            nextLayout.onClick { controller.stepForward() }
            nextLayout.view.setImage(nextImage)
        }

        horizontalLayout {
            alignParentRight()
            alignParentTop(-1)
            controlViews.add(view)

            val closeImage = Images.close
            val closeButton = ImageButton()
            LayoutView.initView(closeButton)
            view.addView(closeButton)
            val closeLayout = LayoutView<_LinearLayout, ImageButton>(closeButton)
            closeLayout.size(closeImage.width, closeImage.height)
            // The close icon and the close text button do the same thing: refresh the interaction
            // time, then ask the controller to go back.
            closeLayout.onClick {
                updateLastInteraction()
                controller.onBackClicked()
            }
            closeLayout.view.setImage(closeImage)

            textButton(
                text = Strings.closeLabel,
                size = 17,
                weight = FontWeight.REGULAR,
                color = Color.opaqueWhite,
                onClick = {
                    updateLastInteraction()
                    controller.onBackClicked()
                }
            ) {
                horizontalPadding = 16
                topMargin = -6
            }
        }

        // A 50-unit dark strip along the bottom edge sits behind the seek bar and time labels. It
        // is a control view.
        val bottomStrip = android.view.View(activity)
        LayoutView.initView(bottomStrip)
        view.addView(bottomStrip)
        val bottomStripLayout = LayoutView<_RelativeLayout, android.view.View>(bottomStrip)
        bottomStripLayout.alignParentBottom()
        bottomStripLayout.matchWidth()
        bottomStripLayout.height = 50
        bottomStripLayout.view.setBgColor(Color.ofBlack(0.8))
        controlViews.add(bottomStripLayout.view)
        bottomStripView = bottomStrip

        // A negative bottom margin pushes the bar partly past the bottom edge. The same -23/-30
        // choice by isKeepTimelineVisible recurs in showControls, hideControls and
        // updateSeekBarLayout, and all of them need to stay in step.
        val progressBar = view.ankoView({ activity.layoutInflater.inflate(R.layout.playback_seek_bar, null) as SeekBar }, 0) {}
        LayoutView.initView(progressBar)
        val progressLayout = LayoutView<_RelativeLayout, SeekBar>(progressBar)
        progressLayout.matchWidth()
        progressLayout.bottomMargin = if (PlaybackUtil.isKeepTimelineVisible) -23 else -30
        progressLayout.alignParentBottom()
        progressLayout.padding = 0
        progressLayout.configure {
            val seek = this
            // The thumb only shows while the controls are visible
            seek.thumb.alpha = 0
            seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // While playing, each change maps progress to a time as totalDuration *
                    // progress / max. For example, if max is 1000, progress 250 of a 40-minute
                    // sequence shows 10:00.
                    if (!isPaused) {
                        updatePlaybackTime(controller.totalDuration.times(seek.progress).div(seek.max))
                    }
                    // Only user drags refresh the interaction time, and they pass false, so no
                    // hide is queued mid-drag.
                    if (fromUser) {
                        updateLastInteraction(false)
                    }
                    // This runs even while paused, when currentPosition is not rewritten and holds
                    // the last time written.
                    controller.updateDisplayTime(currentPosition)
                }

                // When a drag begins, the timeline is marked inactive and playback is paused and
                // recorded through the controller.
                override fun onStartTrackingTouch(bar: SeekBar?) {
                    controller.setTimelineActive(false)
                    controller.pauseAndRecord()
                }

                // On release, the final progress goes through the same proportion and is handed to
                // the controller as the seek target.
                override fun onStopTrackingTouch(bar: SeekBar?) {
                    updateLastInteraction()
                    val duration = controller.totalDuration.times(seek.progress).div(seek.max)
                    controller.onTimelinePan(duration)
                }
            })
        }
        seekBar = progressBar

        // There is one cell per pose name. Each image URL is the manifest's pose path plus the
        // URL-encoded name, so a space becomes %20, and tapping a cell seeks to that segment by
        // its index.
        timeline = poseImageTimelineView(
            controller.sequence.englishNames.mapIndexed { index, name ->
                PoseImageCell(
                    name,
                    MANIFEST.posesUrl + "/" + Uri.encode(name),
                    {
                        controller.setTimelineActive(false)
                        controller.seekToSegment(index)
                    },
                    null
                )
            },
            {
                // Marks the timeline active, which makes updateTimeline focus cells by index
                // instead of scrolling to follow the playback position.
                controller.setTimelineActive(true)
                updateLastInteraction()
            },
            controller
        ) {
            alignParentBottom()
            // The timeline is pinned to the bottom but stacked above the seek bar.
            above(seekBar)
        }

        val bottomControls = _RelativeLayout()
        LayoutView.initView(bottomControls)
        view.addView(bottomControls)
        val bottomLayout = LayoutView<_RelativeLayout, _RelativeLayout>(bottomControls)
        // The bottom controls fill the space between the center play controls and the bottom edge.
        bottomLayout.alignParentBottom()
        bottomLayout.below(centerControls)
        controlViews.add(bottomLayout.view)

        bottomLayout.horizontalLayout {
            centerInParent()

            val musicContainer = _RelativeLayout()
            LayoutView.initView(musicContainer)
            view.addView(musicContainer)
            val musicLayout = LayoutView<_LinearLayout, _RelativeLayout>(musicContainer)
            // The music and voice containers both take weight 1 on either side of the slider,
            // which keeps the slider centred between the two labels.
            musicLayout.weight = 1f
            musicLayout.label(
                text = Strings.musicLabel,
                size = 17,
                weight = FontWeight.REGULAR,
                color = Color.opaqueWhite
            ) {
                centerVertical()
            }

            val balanceSeekBar = view.ankoView({ activity.layoutInflater.inflate(R.layout.playback_speed_bar, null) as SeekBar }, 0) {}
            LayoutView.initView(balanceSeekBar)
            val balanceLayout = LayoutView<_LinearLayout, SeekBar>(balanceSeekBar)
            // The slider is narrower on large screens.
            balanceLayout.width = if (Util.isLargeScreen()) 130 else 170
            balanceLayout.horizontalMargin = 6
            balanceLayout.configure {
                // The balance is stored on the bar as thousandths, so 0.75 becomes 750. Values above
                // 1000 are capped to 1.0 when sent back.
                progress = (PlaybackUtil.audioBalance * 1000.0).toInt()
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(b: SeekBar?) {}

                    override fun onStopTrackingTouch(b: SeekBar?) {
                        // On release the final value is sent with true, while every change during
                        // the drag is sent with false.
                        controller.onSliderChanged(min(1.0, b!!.progress.toDouble() / 1000.0), true)
                    }

                    // This does not check fromUser, so setting progress in code also sends the
                    // balance and queues a hide.
                    override fun onProgressChanged(b: SeekBar?, progress: Int, fromUser: Boolean) {
                        updateLastInteraction()
                        controller.onSliderChanged(min(1.0, progress.toDouble() / 1000.0), false)
                    }
                })
            }
            balanceBar = balanceSeekBar

            val voiceContainer = _RelativeLayout()
            LayoutView.initView(voiceContainer)
            view.addView(voiceContainer)
            val voiceLayout = LayoutView<_LinearLayout, _RelativeLayout>(voiceContainer)
            voiceLayout.weight = 1f
            voiceLayout.label(
                text = Strings.voiceLabel,
                size = 17,
                weight = FontWeight.REGULAR,
                color = Color.opaqueWhite
            ) {
                centerVertical()
            }
        }

        // The current-time label at the bottom right. Its text is written only by
        // updatePlaybackTime.
        label(
            size = 16,
            weight = FontWeight.REGULAR,
            color = Color.opaqueWhite,
            align = TextAlign.RIGHT
        ) {
            paddingBottom = 16
            alignParentBottom()
            alignParentRight()
            width = 58
            controlViews.add(view)
            timeText = view
        }

        // The total length is rounded to whole minutes with ":00" appended, so 29.6 minutes shows
        // "30:00". It is set once here.
        label(
            text = controller.totalDuration.inMinutes().roundToInt().toString() + ":00",
            size = 16,
            weight = FontWeight.REGULAR,
            color = Color.opaqueWhite,
            align = TextAlign.LEFT
        ) {
            paddingBottom = 16
            alignParentBottom()
            alignParentLeft()
            width = 58
            controlViews.add(view)
        }

        // The status area spans from the top down to the centre controls. onCastStateChanged
        // writes its text.
        val statusContainer = _RelativeLayout()
        LayoutView.initView(statusContainer)
        view.addView(statusContainer)
        val statusLayout = LayoutView<_RelativeLayout, _RelativeLayout>(statusContainer)
        statusLayout.above(centerControls)
        statusLayout.alignParentTop()
        statusLayout.matchWidth()
        statusLayout.label(
            size = 28,
            weight = FontWeight.REGULAR,
            color = Color.opaqueWhite
        ) {
            centerInParent()
            statusText = view
        }

        // Overlay shown before playback starts; dismissing it starts playing
        val readyOverlay = _RelativeLayout()
        LayoutView.initView(readyOverlay)
        view.addView(readyOverlay)
        val readyLayout = LayoutView<_RelativeLayout, _RelativeLayout>(readyOverlay)
        readyLayout.matchParent()

        val readyShade = android.view.View(activity)
        LayoutView.initView(readyShade)
        readyLayout.view.addView(readyShade)
        val readyShadeLayout = LayoutView<_RelativeLayout, android.view.View>(readyShade)
        readyShadeLayout.matchParent()
        readyShadeLayout.view.setBgColor(Color.ofBlack(0.6))
        readyShadeLayout.view.setOnClickListener { hideReadyOverlay() }

        readyLayout.verticalLayout {
            centerInParent()
            view.gravity = Gravity.CENTER_HORIZONTAL

            if (listOf(controller.subtitle).isNotEmpty()) {
                verticalLayout {
                    horizontalMargin = 40
                    bottomMargin = 30

                    for (text in listOf(controller.subtitle)) {
                        // The subtitle font is smaller on large screens.
                        val fontSize = if (Util.isLargeScreen()) 15 else 18
                        label(
                            text = text,
                            size = fontSize,
                            weight = FontWeight.REGULAR,
                            color = Color.opaqueWhite
                        )
                    }
                }
            }

            // Tapping the button or the shade behind it dismisses the overlay the same way.
            textButton(
                text = Strings.readyLabel,
                size = 28,
                weight = FontWeight.MEDIUM,
                color = Color.opaqueWhite,
                onClick = this@PlaybackView::hideReadyOverlay
            )
        }
        readyOverlayView = readyOverlay

        // The spinner is kept as castContainer and toggled by showCastContainer and
        // hideCastContainer.
        castContainer = fullScreenSpinner()

        // Controls and timeline start hidden, which matches controlsVisible starting false.
        controlViews.forEach { it.hide() }
        timeline.hide()
    }

    /**
     * Calls the same toggle as the play button, then fades the overlay out over 0.2 s.
     */
    private fun hideReadyOverlay() {
        controller.togglePlayback()

        readyOverlayView.fadeOut(0.2.seconds)
    }

    /**
     * Splits the duration into whole minutes and the remaining whole seconds. For example, 125.7 s
     * gives 2 and 5, shown as "2:05"; minutes are not wrapped into hours, so 75 minutes shows
     * "75:00".
     */
    private fun updatePlaybackTime(value: Duration) {
        val minutes = value.inMinutes().toInt()
        val seconds = value.minus(minutes.minutes).seconds.toInt()

        val paddedSeconds = if (seconds < 10) {
            "0$seconds"
        } else {
            seconds.toString()
        }
        timeText.text = "$minutes:$paddedSeconds"

        currentPosition = value
    }

    private fun showControls() {
        // Deactivating the timeline and refreshing the interaction time happen even when the
        // controls are already visible, so a repeated show restarts the hide countdown.
        controller.setTimelineActive(false)

        updateLastInteraction()

        if (controlsVisible) {
            return
        }

        controlsVisible = true

        controlViews.forEach { it.fadeIn(0.15.seconds) }
        hiddenViews.forEach { it.fadeOut(0.15.seconds) }

        // The timeline fades in only when the controller says it should show, and the display time
        // is then refreshed from the controller's position.
        if (controller.shouldShowTimeline()) {
            timeline.fadeIn(0.05.seconds)
            controller.updateDisplayTime(controller.position)
        }

        // As progress goes from 0 to 1, the thumb turns opaque, the right margin grows to gapSize,
        // the bottom margin rises from negative to 0 and the width shrinks by 3*sidePadding. With
        // a 1080-px window, the final width is 1080 - 150 = 930.
        root.startAnimation(BaseAnimation(0.15.seconds, { progress ->
            seekBar.thumb.alpha = (255 * progress).toInt()

            seekBar.layout {
                rightMargin = gapSize * progress
                bottomMargin = (if (PlaybackUtil.isKeepTimelineVisible) -23 else -30) * (1 - progress)

                width = activity.windowWidth - (sidePadding * 3 * progress).roundToInt()
            }
        }))
    }

    /**
     * The inverse of showControls over 0.3 s: the fades are reversed, and the seek bar returns to
     * full width with a hidden thumb and a negative bottom margin.
     */
    private fun hideControls() {
        if (!controlsVisible) {
            return
        }

        controlsVisible = false

        controlViews.forEach { it.fadeOut(0.3.seconds) }

        hiddenViews.forEach { it.fadeIn(0.3.seconds) }

        if (controller.shouldShowTimeline()) {
            timeline.fadeOut(0.05.seconds)
        }

        root.startAnimation(BaseAnimation(0.3.seconds, { progress ->
            seekBar.thumb.alpha = (255 * (1 - progress)).toInt()
            seekBar.layout {
                rightMargin = gapSize * (1 - progress)
                bottomMargin = (if (PlaybackUtil.isKeepTimelineVisible) -23 else -30) * progress

                width = activity.windowWidth - (sidePadding * 3 * (1 - progress)).roundToInt()
            }
        }))
    }

    private fun toggleControls() {
        if (controlsVisible) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * Each call stamps a new time, and the delayed check compares against its own stamp, so only
     * the latest call's check can hide. Passing false records the time without queuing a check.
     */
    private fun updateLastInteraction(queueHideControls: Boolean = true) {
        val time = currentClockTime()
        lastInteractionTime = time
        if (queueHideControls) {
            // Hide the controls after three seconds without further interaction
            App.runAfter(3.seconds) {
                // Hiding also needs the controls to still be visible and playback to be paused.
                if (lastInteractionTime == time && controlsVisible && isPaused) {
                    hideControls()
                }
            }
        }
    }

    override val root: _RelativeLayout
        get() = rootLayout

    /**
     * The cast throws ClassCastException for any other MediaPlayer type, and playerView must
     * already have been set by the builder.
     */
    fun attachPlayer(player: MediaPlayer) {
        (player as AndroidMediaPlayer).attachToView(playerView!!)
    }

    fun hideCastContainer() {
        castContainer.hide()
    }

    fun hidePlayerView() {
        playerView?.hide()
    }

    fun onCastStateChanged(old: CastState, new: CastState) {
        castButton.setState(new)
        // Resyncs the balance bar with the current balance. If the value changes, the bar's listener
        // fires and sends the balance back with false.
        balanceBar.progress = (PlaybackUtil.audioBalance * 1000.0).toInt()
        // Starting a cast shows the receiver name, or the default device name when there is none,
        // and reveals the controls. Ending clears the status, and other transitions leave the text
        // as it is.
        when {
            Cast.isStarting(old, new) -> {
                statusText.text = Strings.connectedTo(Cast.receiverName ?: Strings.defaultDeviceName)
                showControls()
            }

            Cast.isEnding(old, new) -> {
                statusText.text = ""
            }
        }
    }

    /**
     * Moves the thumb to match the time. If max is 1000 and the time is a quarter of the total,
     * progress becomes 250. A changed progress fires the seek bar listener, which while playing
     * recomputes the time from progress and rewrites the label.
     */
    fun updatePlaybackTimeFromDuration(time: Duration) {
        updatePlaybackTime(time)

        val fraction = time / controller.totalDuration
        seekBar.progress = (fraction * seekBar.max).toInt()
    }

    /**
     * Shows the play image and clears isPaused, which stops the delayed hide from firing.
     */
    fun showPlayIcon() {
        isPaused = false
        playIcon.setImage(Images.play)
    }

    fun showPauseIcon() {
        isPaused = true
        playIcon.setImage(Images.pause)

        // The queued hide can fire, because isPaused is now true.
        updateLastInteraction()
    }

    /**
     * The skip-song button is visible only when the controller has a playlist. The timeline's
     * mirror flag follows PlaybackUtil.isMirrorVideo.
     */
    fun updateMirrorState() {
        if (controller.hasPlaylist()) {
            skipSongButton.show()
        } else {
            skipSongButton.hide()
        }

        timeline.setMirrorImage(PlaybackUtil.isMirrorVideo)
    }

    fun releasePlayer(onExit: Boolean = false) {
        // Setting the view's player to null leaves it without a player until attachPlayer runs
        // again.
        playerView?.player = null
    }

    fun updateTimeline(focusedImageIndex: Int, displayTime: Duration) {
        // While the timeline is active, only the focused cell changes. Otherwise the timeline
        // scrolls so the focused cell tracks the seek thumb.
        if (controller.isTimelineActive()) {
            timeline.setFocusedCellIndex(focusedImageIndex)
        } else {
            // The track width in pixels, excluding the side padding and gap on both sides.
            val availableWidth =
                activity.windowWidth - LayoutView.toPixels(sidePadding + gapSize) * 2

            // Places the focused cell's center over the seek position. For example, with a window
            // of 1000 px and one pixel per unit, availableWidth is 850, and the halfway point
            // gives an offset of 425 + 75 minus half the unfocused cell width.
            timeline.scrollToCell(
                focusedImageIndex,
                (displayTime / controller.totalDuration *
                    availableWidth).toInt() +
                    LayoutView.toPixels(gapSize + sidePadding) -
                    LayoutView.toPixels(PoseImageTimelineView.unfocusedCellWidth) / 2
            )
        }
    }

    fun showCastContainer() {
        castContainer.show()
    }

    fun showPlayerView() {
        playerView?.show()
    }

    fun onShow() {
    }

    fun onHide() {
    }

    /**
     * Shows or hides the timeline according to the controller. When showing, the timeline is
     * deactivated and the display time is refreshed from currentPosition first.
     */
    fun onCastToggled() {
        if (controller.shouldShowTimeline()) {
            controller.setTimelineActive(false)
            controller.updateDisplayTime(currentPosition)
            timeline.show()
        } else {
            timeline.hide()
        }
    }

    fun updateSeekBarLayout() {
        // Reapplies the collapsed margin from the current isKeepTimelineVisible value, then asks
        // for a new layout pass.
        seekBar.toLayoutView().bottomMargin = if (PlaybackUtil.isKeepTimelineVisible) -23 else -30
        seekBar.requestLayout()
    }

    fun onDispose() {
    }
}
