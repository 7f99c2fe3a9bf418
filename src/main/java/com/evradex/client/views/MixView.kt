/*
 * Builds the mix screen once from the controller's lists. The preset buttons, group rows and
 * switches are kept in lists in the same order as controller.presets, controller.groups and
 * controller.selectorItems. refresh relies on that order: it zips each controller list with its
 * view list, so the nth button is styled for the nth preset and the nth switch for the nth item.
 * Taps and switch changes go to the controller, and refresh then redraws from its state. The
 * finish button is pinned near the bottom, and the scroll view fills the space between the title
 * bar and that button.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.above
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.titleBar
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.weight
import com.evradex.client.value
import com.evradex.client.widget.MixViewRow
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.mixViewRow
import com.evradex.client.widget.roundedBackground

/**
 * The mix screen: the presets, one row per mix group, an on/off switch for each two-option setting
 * and a button that finishes. During onboarding a line shows the step, e.g. "2 / 3".
 */
class MixView(private val controller: MixViewController) : AbstractView(), View {
    /**
     * Filled while root is built, in the order of controller.presets; refresh pairs them by
     * position.
     */
    private val presetButtons = mutableListOf<TextButton>()
    private val rows = mutableListOf<MixViewRow>()
    private val toggles = mutableListOf<Toggle>()

    override val root: _RelativeLayout = createRelativeLayout {
        view.setBackgroundColor(Color.opaqueBlack.value)
        // Uses the item's label when it has no selectorTitle.
        val bar = titleBar(controller.selectorItem.selectorTitle ?: controller.selectorItem.label, onBackClicked = controller::onBackClicked)
        val finishButton = verticalLayout {
            matchWidth(20)
            alignParentBottom(30)
            // The label is continue during onboarding and done otherwise; both call finish.
            roundedTextButton(if (controller.isOnboarding()) Strings.continueButton else Strings.done, onClick = controller::finish)
        }
        // above(finishButton, 10) leaves a 10-unit gap, so scrolled content ends above the finish
        // button instead of under it.
        add(_ScrollView()) {
            matchParent()
            below(bar)
            above(finishButton, 10)
            verticalLayout(spacing = 10) {
                matchWidth()
                if (controller.isOnboarding()) {
                    // The index is zero-based, so index 1 of 3 shows "2 / 3". The !! throws if the
                    // index is null while isOnboarding is true.
                    label("${controller.onboardingScreenIndex!! + 1} / ${controller.numOnboardingScreens}", 14, FontWeight.MEDIUM, Color.ofWhite(0.6)) {
                        matchWidth(20)
                    }
                }
                controller.selectorItem.selectorSubtitle?.let {
                    label(it, 14, FontWeight.REGULAR, Color.opaqueWhite) { matchWidth(20) }
                }
                horizontalLayout(spacing = 8) {
                    matchWidth(20)
                    // Each button gets weight 1, so the row's width is shared evenly: with three
                    // presets, each takes a third.
                    controller.presets.forEach { preset ->
                        presetButtons.add(textButton(preset.label, 14, FontWeight.MEDIUM, Color.opaqueWhite, onClick = { controller.selectPreset(preset) }) {
                            weight = 1f
                            height = 36
                        })
                    }
                }
                // Each row is kept so refresh can have it redraw its group's values.
                controller.groups.forEach { group ->
                    rows.add(mixViewRow(group, controller) { matchWidth() })
                }
                controller.selectorItems.forEach { item ->
                    horizontalLayout(spacing = 10) {
                        matchWidth(20)
                        label(item.label, 16, FontWeight.SEMIBOLD, Color.opaqueWhite) { weight = 1f }
                        // The first lambda reads the switch's state from the controller; the
                        // second passes the new on or off value to setSettingEnabled.
                        toggles.add(toggle({ controller.isSettingOn(item.type) }, { controller.setSettingEnabled(item.type, it) }) {})
                    }
                }
            }
        }
    }

    /**
     * Shows the controller's current state: the selected preset, each row's amounts and the
     * switches.
     */
    fun refresh() {
        // zip stops at the shorter list, so only presets that had a button when the screen was
        // built are styled. The selected preset gets royal blue and the others graphite, with
        // radius 18.
        controller.presets.zip(presetButtons).forEach { (preset, button) ->
            button.background = roundedBackground(18, if (controller.isPresetSelected(preset)) Color.royalBlue else Color.graphite)
        }
        // Each row redraws its own group's values from the controller.
        rows.forEach { it.updateViews() }
        // Sets every switch from the controller again, so a preset choice that changes settings
        // shows on the switches.
        controller.selectorItems.zip(toggles).forEach { (item, toggle) -> toggle.setToggle(controller.isSettingOn(item.type)) }
    }
}

/**
 * Spacing of the mix screen, in layout units.
 */
object MixViewConstants {
    /**
     * Width of a row's header column (expand icon and group name), so the sliders line up.
     */
    val leftColumnWidth = 120
}
