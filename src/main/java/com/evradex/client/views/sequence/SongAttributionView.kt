/*
 * Builds a top-right overlay holding a marquee-scrolling song title/artist line, a row of thumbs
 * up/down buttons beneath it and a small progress spinner, all in one RelativeLayout. Button
 * clicks go straight to the SongController. The caller toggles the content and the spinner
 * independently and repaints the buttons through setFeedbackState. The songAttributionView
 * extension attaches the whole overlay to a parent RelativeLayout.
 */
package com.evradex.client.views.sequence

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.AbstractView
import com.evradex.client.Images
import com.evradex.client.View
import com.evradex.client.api.SongFeedback
import com.evradex.client.controllers.sequence.SongController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.genId
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImg
import com.evradex.client.widget.show
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.sameRight
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.wrapContent

/** Shows the title and artist of the song playing + thumbs up/down buttons + a spinner as needed. */
class SongAttributionView(private val controller: SongController) : AbstractView(), View {
    override val root: _RelativeLayout = _RelativeLayout(activity)
    private val songTitleArtist: TextView
    /**
     * These are lateinit because they are assigned inside the linearLayout builder lambda, which
     * the compiler cannot prove runs exactly once, so they cannot be vals.
     */
    private lateinit var thumbsUpView: ImageView
    private lateinit var thumbsDownView: ImageView
    private val songSpinner: android.view.View

    init {
        with(root) {
            // The spinner uses the same top-right anchor as the label, so it overlaps the text
            // area. It starts INVISIBLE, and because it is added first it is drawn beneath the
            // label.
            songSpinner =
                ankoView({ ProgressBar(activity, null, android.R.attr.progressBarStyleSmall) }, 0) {
                    visibility = android.view.View.INVISIBLE
                }.lparams {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            val label = Label(false)
            // Label is constructed outside the Anko builder, so it is added by hand; the lparams
            // block below then replaces these wrap_content params.
            addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
            songTitleArtist = label.apply {
                // An id is required so the thumbs row can refer to this label in its below and
                // sameRight rules.
                genId()
                isSelected = true// for marquee scrolling
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = -1 // infinite
                isHorizontalFadingEdgeEnabled = true
                singleLine = true
                // With a fixed width and a right-anchored parent, end alignment keeps short titles
                // flush against the right edge.
                textAlignment = android.view.View.TEXT_ALIGNMENT_TEXT_END
                textSize = 17f
                typeface = Fonts.regular()
            }.lparams {
                // A fixed width makes long titles scroll as a marquee instead of widening the
                // overlay.
                width = dip(320)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            linearLayout {
                // Forcing LTR keeps thumbs-up to the left of thumbs-down even in right-to-left
                // locales.
                layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR
                thumbsUpView = ankoView({ Icon(it) }, 0) {
                    setImg(Images.thumbsUp())
                    setOnClickListener {
                        controller.onThumbsUpClicked()
                    }
                }
                thumbsDownView = ankoView({ Icon(it) }, 0) {
                    setImg(Images.thumbsDown())
                    setOnClickListener {
                        controller.onThumbsDownClicked()
                    }
                }
            }.lparams {
                topMargin = dip(5)
                below(songTitleArtist)
                sameRight(songTitleArtist)
            }
        }
    }

    /**
     * The spinner is not touched here; a loading state takes both hideContent and showSpinner.
     */
    fun hideContent() {
        songTitleArtist.hide()
        thumbsDownView.hide()
        thumbsUpView.hide()
    }

    fun hideSpinner() = songSpinner.hide()

    fun showContent() {
        songTitleArtist.show()
        thumbsDownView.show()
        thumbsUpView.show()
    }

    fun showSpinner() = songSpinner.show()

    /**
     * Each button shows its selected image only when the feedback equals its own value, so any
     * other value leaves both buttons unselected.
     */
    fun setFeedbackState(songFeedback: SongFeedback) {
        thumbsUpView.setImg(if (songFeedback == SongFeedback.THUMBS_UP) Images.thumbsUpSelected() else Images.thumbsUp())
        thumbsDownView.setImg(if (songFeedback == SongFeedback.THUMBS_DOWN) Images.thumbsDownSelected() else Images.thumbsDown())
    }

    /**
     * Passing null leaves the TextView empty.
     */
    fun setText(text: String?) {
        songTitleArtist.text = text
    }
}

/**
 * Creates the overlay, adds its root to this layout and pins it to the top-right corner, 14dp down
 * and 16dp in.
 */
fun _RelativeLayout.songAttributionView(controller: SongController) =
        SongAttributionView(controller).also {
            addView(it.root)
            it.root.lparams {
                topMargin = dip(14)
                rightMargin = dip(16)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }
