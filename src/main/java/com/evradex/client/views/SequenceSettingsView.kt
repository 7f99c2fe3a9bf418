/*
 * Builds a settings overlay in code with Anko: a tinted backdrop and a close icon, both of which
 * call controller.onCloseClicked, plus a 380dp scrollable column of rows. Each row has a label on
 * the left and a toggle or text button on the right. Which rows exist is decided once, at
 * construction, from MANIFEST flags and NewPracticePage.settingsToDisplay(). Taps go to
 * SequenceSettingsViewController, which can call refreshView to push the selected playlist and
 * visual types back into their buttons, and showSpinner or hideSpinner to cover the panel while it
 * works.
 */
package com.evradex.client.views

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.sequence.SequenceSettingsViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.singleton.activity
import com.evradex.client.value
import com.evradex.client.widget.Fonts
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.fullScreenSpinner
import org.jetbrains.anko.backgroundColor
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImg
import com.evradex.client.widget.show
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.toggle
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements the client View interface, so the row button callbacks can hand this instance to
 * controller handlers typed on View.
 */
class SequenceSettingsView(private val controller: SequenceSettingsViewController) : AbstractView(), View {

    /**
     * Children of this RelativeLayout are drawn in the order they are added: the backdrop first,
     * then the close icon, then the panel, and finally the spinner above them all.
     */
    override val root = _RelativeLayout(activity)

    /**
     * These stay null when their row is not built; refreshView uses safe calls, so absent rows are
     * skipped.
     */
    private var playlistTypeButton: TextView? = null
    private var visualTypeButton: TextView? = null

    init {
        root.apply {
            // Taps that fall outside the panel land on this backdrop and close the overlay, just
            // as the close icon does.
            view {
                backgroundColor = Colors.overlayBackground.value
                setOnClickListener { controller.onCloseClicked() }
            }
            ankoView({ Icon(it) }, 0) {
                setImg(Images.close)
                setOnClickListener { controller.onCloseClicked() }
            }.lparams {
                rightMargin = dip(8)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            scrollView {
                verticalLayout {
                    // Each toggle starts from the controller's current value, and its callback
                    // passes the toggle's isOn() back through the receiver.
                    if (MANIFEST.showsFirstToggle()) {
                        sequenceSettingRow {
                            leftLabel(Strings.firstToggleLabel())
                            rightToggle(controller.isFirstToggleOn()) {
                                controller.onFirstToggleChanged(isOn())
                            }
                        }
                    }

                    if (MANIFEST.showsSecondToggle()) {
                        sequenceSettingRow {
                            leftLabel(Strings.secondToggleLabel())
                            rightToggle(controller.isSecondToggleOn()) {
                                controller.onSecondToggleChanged(isOn())
                            }
                        }
                    }

                    // Unlike the first two, the third and fourth rows are always shown.
                    sequenceSettingRow {
                        leftLabel(Strings.thirdToggleLabel())

                        rightToggle(controller.isThirdToggleOn()) {
                            controller.onThirdToggleChanged(isOn())
                        }
                    }

                    sequenceSettingRow {
                        leftLabel(Strings.fourthToggleLabel())

                        rightToggle(controller.isFourthToggleOn()) {
                            controller.onFourthToggleChanged(isOn())
                        }
                    }

                    // This row is built only if settingsToDisplay contains a PLAYLIST_TYPE entry.
                    // Its label falls back to Strings.playlistTypeLabel when getTypeLabel returns
                    // null.
                    if (NewPracticePage.settingsToDisplay().any { it.type() == SequenceSettingType.PLAYLIST_TYPE }) {
                        sequenceSettingRow {
                            leftLabel(SequenceSettings.getTypeLabel(SequenceSettingType.PLAYLIST_TYPE) ?: Strings.playlistTypeLabel())
                            playlistTypeButton = rightTextButton(controller.selectedPlaylistType().displayName()) {
                                controller.onPlaylistTypeClicked()
                            }

                            // The arrow opens the same picker as the button. A -12dp right margin
                            // pulls it into the row's 16dp side margin, and a -8dp left margin
                            // tucks it against the button's text.
                            ankoView({ Icon(it) }, 0) {
                                setImg(Images.selectArrow)
                                setOnClickListener { controller.onPlaylistTypeClicked() }
                            }.lparams {
                                rightMargin = dip(-12)
                                leftMargin = dip(-8)
                            }
                        }
                    }

                    // This mirrors the playlist row for VISUAL_TYPE, with its own label fallback
                    // and handler.
                    if (NewPracticePage.settingsToDisplay().any { it.type() == SequenceSettingType.VISUAL_TYPE }) {
                        sequenceSettingRow {
                            leftLabel(SequenceSettings.getTypeLabel(SequenceSettingType.VISUAL_TYPE) ?: Strings.visualTypeLabel())
                            visualTypeButton = rightTextButton(controller.selectedVisualType().displayName()) {
                                controller.onVisualTypeClicked()
                            }

                            ankoView({ Icon(it) }, 0) {
                                setImg(Images.selectArrow)
                                setOnClickListener { controller.onVisualTypeClicked() }
                            }.lparams {
                                rightMargin = dip(-12)
                                leftMargin = dip(-8)
                            }
                        }
                    }

                    // The footer button exists only when the manifest supplies a footer config.
                    // Its label text comes from Strings, not from the config object.
                    if (MANIFEST.footerButtonConfig() != null) {
                        relativeLayout {
                            roundedTextButton(Strings.footerButtonText()) {
                                textSize = 16f
                                setOnClickListener { controller.onFooterButtonClicked() }
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            verticalMargin = dip(8)
                            horizontalMargin = dip(16)
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams {
                // The panel is fixed at 380dp wide and centred. The 20dp top and bottom margins
                // keep a tall list off the screen edges while it scrolls.
                width = dip(380)
                height = wrapContent
                centerInParent()
                verticalMargin = dip(20)
            }
        }
    }

    /**
     * Kotlin runs this initializer after the init block above, so the spinner is added to root
     * last and overlays everything. Calling showSpinner during init would find it uninitialized.
     */
    private val spinner = root.fullScreenSpinner()

    fun hideSpinner() {
        spinner.hide()
    }

    /**
     * This re-reads both selections from the controller, so it picks up changes made after the
     * picker is dismissed.
     */
    fun refreshView() {
        playlistTypeButton?.text = controller.selectedPlaylistType().displayName()
        visualTypeButton?.text = controller.selectedVisualType().displayName()
    }

    fun showSpinner() {
        spinner.show()
    }

    /**
     * Forcing LTR keeps labels on the left and controls on the right even in RTL locales. Each row
     * is 40dp tall and spans the column minus 16dp on each side.
     */
    private fun _LinearLayout.sequenceSettingRow(block: _LinearLayout.() -> Unit): LinearLayout =
        linearLayout {
            layoutDirection = android.view.View.LAYOUT_DIRECTION_LTR
            block()
        }.lparams {
            width = matchParent
            height = dip(40)
            horizontalMargin = dip(16)
        }

    /**
     * The button is first added with plain wrap params, which are then replaced by LinearLayout
     * params with a fixed 190dp width. Long names are held to one line and marquee-truncated
     * instead of pushing the label out.
     */
    private fun _LinearLayout.rightTextButton(text: String, onClick: View.() -> Unit): TextButton {
        val button = TextButton(false)
        addView(button, ViewGroup.LayoutParams(wrapContent, wrapContent))
        return button.apply {
            setText(text)
            textSize = 14f
            typeface = Fonts.buttonTypeface
            textAlignment = android.view.View.TEXT_ALIGNMENT_TEXT_END
            ellipsize = TextUtils.TruncateAt.MARQUEE
            singleLine = true

            // The handler's receiver is the outer SequenceSettingsView, not the button, matching
            // the View.() -> Unit signature.
            setOnClickListener { onClick(this@SequenceSettingsView) }

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                width = this@rightTextButton.dip(190)
                height = wrapContent
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * fadeIn runs right after the label is attached, so each label animates in while the panel is
     * being built.
     */
    private fun _LinearLayout.leftLabel(text: String): Label {
        val label = Label(true)
        addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
        label.fadeIn()
        return label.apply {
            setText(text)
            textSize = 14f
            typeface = Fonts.labelTypeface

            textAlignment = android.view.View.TEXT_ALIGNMENT_TEXT_START

            maxLines = 1
            singleLine = true
            ellipsize = TextUtils.TruncateAt.MIDDLE

            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                // With wrap width and weight 1, the label absorbs whatever width the right-hand
                // control leaves. Middle ellipsizing keeps both the start and end of an over-long
                // label visible.
                weight = 1f
            }
        }
    }

    /**
     * The toggle is wrapped in a FrameLayout so its right and centre gravity apply inside the
     * wrapper, while the wrapper itself is centred vertically in the row.
     */
    private fun _LinearLayout.rightToggle(on: Boolean, onClick: Toggle.() -> Unit) {
        frameLayout {
            toggle(on, onClick).lparams {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                width = dip(50)
                height = dip(50)
            }
        }.lparams {
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
