/*
 * Builds one row of the mix screen for a single group: a tap area with an expand icon and the
 * group label, a segmented slider, and a wrapping flow of subgroup pills below. Dragging the
 * slider reports a percentage to the controller, and tapping a pill toggles that subgroup. The row
 * does not repaint itself from controller state when the slider changes; the owner calls
 * updateViews afterwards. The mixViewRow extension builds a row, attaches it to a parent layout
 * and returns it so the caller can keep it for those refreshes.
 */
package com.evradex.client.widget

import android.view.Gravity
import android.widget.ImageView
import android.widget.SeekBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.R
import com.evradex.client.Util
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.*
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.currentActivity
import com.evradex.client.views.MixViewConstants
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.sdk15.listeners.onSeekBarChangeListener
import android.view.ViewGroup

/**
 * Reads and writes all group state through the controller, so several rows can share one
 * controller.
 */
class MixViewRow(private val group: MixGroup, private val controller: MixViewController) : AbstractView() {

    /**
     * Assigned while rootLayout is built, like the other lateinit views, so they are ready before
     * init and updateViews run.
     */
    private lateinit var sliderContainer: _RelativeLayout

    private lateinit var slider: SeekBar

    private lateinit var icon: ImageView

    private lateinit var subgroupFlow: HorizontalFlowView

    private val rootLayout: _RelativeLayout = createRelativeLayout {
        view.setBackgroundColor(Color.opaqueBlack)
        verticalLayout {
            matchParentWidth()
            paddingLeft = 20
            horizontalLayout {
                matchParentWidth()
                setEndMargin(18)
                horizontalLayout {
                    setSize(MixViewConstants.leftColumnWidth, matchParent)

                    // Tapping the label area toggles expansion; the icon and subgroup visibility
                    // only change on the next updateViews.
                    view.setOnClickListener {
                        controller.toggleGroup(group)
                    }

                    icon = imageView {
                        setSize(18, 18)
                        setLinearGravity(Gravity.CENTER_VERTICAL)
                        setRightMargin(10)
                        // The icon is empty for groups without subgroups, otherwise it shows the
                        // expanded or collapsed state.
                        view.setImage(
                            if (controller.hasSubgroups(group)) {
                                if (isExpanded) Images.collapseIcon else Images.expandIcon
                            } else {
                                null
                            }
                        )
                    }

                    label(
                        text = group.label,
                        fontSize = if (activity.isSmallPhone) 14 else 16,
                        fontWeight = FontWeight.SEMIBOLD,
                        color = Color.opaqueWhite
                    ) {
                        setLinearGravity(Gravity.CENTER_VERTICAL)
                    }
                }
                relativeLayout {
                    setLinearWeight(1f)
                    height = if (activity.isSmallPhone) 15 else 20
                    setVerticalMargin(10)
                    setLinearGravity(Gravity.CENTER_VERTICAL)

                    sliderContainer = relativeLayout {
                        matchParent()
                    }

                    // The seek bar comes from a layout resource inflated without a parent, then
                    // wrapped so it can take layout params inside this relative layout.
                    val seekBar = view.ankoView({
                        currentActivity.layoutInflater.inflate(R.layout.mix_seek_bar, null) as SeekBar
                    }, theme = 0) {}
                    LayoutView.initView(seekBar)
                    LayoutView<_RelativeLayout, SeekBar>(seekBar).apply {
                        matchParent()
                        configure {
                            // One step past the last slot stands for this group alone.
                            max = controller.slotCount + 1
                            onSeekBarChangeListener {
                                // Only user drags are forwarded, so progress set by updateViews
                                // does not echo back into the controller.
                                onProgressChanged { _, _, fromUser ->
                                    if (fromUser) {
                                        // With slotCount 4, dragging to 2 sends 50 and false;
                                        // dragging to 5, one past the last slot, sends 100 and
                                        // true.
                                        controller.setGroupAmount(group, getSliderAmount(), isAtMaxProgress())
                                    }
                                }
                            }
                        }
                    }
                    slider = seekBar
                }
            }
            // The flow view is given a function reference, so each rebuildRows asks the controller
            // for fresh subgroup views.
            subgroupFlow = addHorizontalFlowView(this@MixViewRow::getSubgroupViews) {
                matchWidth(40)

                if (isExpanded) {
                    view.show()
                } else {
                    view.hide()
                }
            }
        }
    }

    /**
     * Runs after the property initializers, so sliderContainer already exists when the first
     * colors are drawn.
     */
    init {
        updateSliderColors()
    }

    override val root: _RelativeLayout
        get() = rootLayout

    private val isExpanded: Boolean
        get() = controller.isExpanded(group)

    /**
     * Scales progress to a 0 to 100 percentage, truncating. With slotCount 4, progress 3 gives 75.
     * Progress 5 gives 1.25 before the cap, so it is reported as 100 like progress 4.
     */
    private fun SeekBar.getSliderAmount(): Int {
        return (progress.toDouble() / controller.slotCount.toDouble()).coerceAtMost(1.0).times(100).toInt()
    }

    /**
     * Builds a fresh pill for each subgroup on every call. Enabled pills are white with black
     * text, and disabled ones are black with dimmed border and text.
     */
    private fun getSubgroupViews(): List<_RelativeLayout> {
        return controller.getSubgroups(group).map { subgroup ->
            createRelativeLayout {
                resetLayoutParams(wrapContent, wrapContent)
                relativeLayout {
                    startMargin = 4
                    paddingVertical = 10
                    paddingTop = 14
                    view.setOnClickListener {
                        // Pills ignore taps while the group is off, and updateViews dims the row to
                        // match.
                        if (controller.isGroupOn(group)) {
                            controller.toggleSubgroup(subgroup)
                            // Rebuilds the pills at once so the tapped pill shows its new enabled
                            // state without waiting for updateViews.
                            subgroupFlow.rebuildRows()
                        }
                    }
                    val enabled = controller.isSubgroupEnabled(subgroup)
                    view.backgroundDrawable = borderedBackground(
                        50f,
                        if (enabled) Color.opaqueWhite else Color.opaqueBlack,
                        if (enabled) Color.opaqueWhite else Color.ofWhite(0.4)
                    )
                    label(
                        text = subgroup.label,
                        fontSize = 12,
                        color = if (enabled) Color.opaqueBlack else Color.ofWhite(0.5),
                        fontWeight = FontWeight.MEDIUM
                    ) {
                        centerInParent()
                    }
                }
            }
        }
    }

    /**
     * Inverse of getSliderAmount, rounding down. With slotCount 4, amount 60 gives 2.4, so 2
     * segments are filled.
     */
    private fun toProgress(count: Int): Int {
        return ((count.toDouble() / 100.0) * controller.slotCount).toInt()
    }

    /**
     * True only at the extra step beyond the last slot, which marks the group as selected by
     * itself.
     */
    private fun SeekBar.isAtMaxProgress(): Boolean {
        return progress == controller.slotCount + 1
    }

    /**
     * Redraws the slider track from scratch. A selected group shows one solid blue bar. Otherwise
     * there are slotCount plus 1 segments: filled ones blue, the last unfilled one navy and the
     * rest graphite. A navy knob sits at the right end.
     */
    private fun updateSliderColors() {
        sliderContainer.layout {
            // Clearing first keeps repeated calls from stacking old tracks on top of new ones.
            clearChildren()
            if (controller.isGroupSelected(group)) {
                view {
                    setSize(matchParent, 8)
                    centerVertical()
                    view.backgroundDrawable = roundedDrawable(50f, Color.royalBlue)
                }
            } else {
                val progress = toProgress(controller.getGroupAmount(group))
                horizontalLayout {
                    matchParentWidth()
                    // The 7.5 margin is half the width of the 15 by 15 knob added below.
                    setRightMargin(7.5)
                    centerVertical()
                    repeat(controller.slotCount + 1) { progressIndex ->
                        val isLast = progressIndex == controller.slotCount
                        frameLayout {
                            setLinearWeight(1f)
                            setHeight(8)
                            view {
                                matchParent()
                                val filledColor = if (progressIndex < progress) Color.royalBlue else if (isLast) Color.navy else Color.graphite
                                // Only the first segment gets a rounded-corner background; the
                                // others are plain color blocks.
                                if (progressIndex == 0) {
                                    view.backgroundDrawable = cornerBackground(50f, 0f, 0f, 50f, filledColor)
                                } else {
                                    view.setBackgroundColor(filledColor)
                                }
                            }
                        }
                    }
                }
                view {
                    setSize(15, 15)
                    centerVertical()
                    alignParentRight()
                    view.backgroundDrawable = roundedDrawable(7.5, Color.navy)
                }
            }
        }
    }

    /**
     * Pulls current state from the controller and applies it to every part of the row: slider
     * position, pills, track colors, subgroup visibility, icon and opacity.
     */
    fun updateViews() {
        val progress = if (controller.isGroupSelected(group)) {
            // A selected group puts the slider at its extra last step, matching isAtMaxProgress.
            controller.slotCount + 1
        } else {
            toProgress(controller.getGroupAmount(group))
        }
        // Setting progress only when it differs avoids a needless change callback and redraw.
        if (slider.progress != progress) {
            slider.progress = progress
        }
        subgroupFlow.rebuildRows()
        updateSliderColors()
        if (isExpanded) {
            subgroupFlow.show()
        } else {
            subgroupFlow.hide()
        }
        // As when the row is built, a group with no subgroups shows no icon.
        icon.setImage(if (!controller.hasSubgroups(group)) null else if (isExpanded) Images.collapseIcon else Images.expandIcon)
        // A group that is off is shown at 30 percent opacity.
        root.alpha = if (controller.isGroupOn(group)) 1f else 0.3f
    }
}

/**
 * Builds a MixViewRow, adds its root to this layout and runs init on the root so the caller can
 * set layout params. The row is returned, not its root, so updateViews can be called later.
 */
fun <T : ViewGroup> LayoutView<*, T>.mixViewRow(
    group: MixGroup,
    controller: MixViewController,
    init: LayoutView<T, _RelativeLayout>.() -> Unit = {}
): MixViewRow {
    val row = MixViewRow(group, controller)
    val layout = row.root
    LayoutView.initView(layout)
    view.addView(layout)
    LayoutView<T, _RelativeLayout>(layout).init()
    return row
}
