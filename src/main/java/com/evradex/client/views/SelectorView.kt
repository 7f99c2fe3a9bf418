/*
 * Builds a selection screen inside a relative layout: help text for the selected option, a
 * divider, a table of option rows and a done button. The table gets its rows through a reference
 * to getContents, so each reload rebuilds them from the controller's current options and
 * selectedIndex. Row taps, the details icon and the done button all go straight to the controller.
 * After the controller changes its selection, refreshView must be called, since the view does not
 * watch the controller. The controller's options must be non-empty and selectedIndex must be in
 * range, because the code indexes them directly.
 */
package com.evradex.client.views

import android.view.ViewGroup
import android.widget.FrameLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BottomTransparentGradient
import com.evradex.client.widget.DEFAULT_ROW_HEIGHT
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.dip
import com.evradex.client.widget.emptyRow
import com.evradex.client.widget.genId
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SelectorView(private val controller: SelectorViewController) : AbstractView(), View {
    override val root: _RelativeLayout
    /**
     * Both lateinit fields are set in init before refreshView can use them; which table is stored
     * depends on the option count.
     */
    private lateinit var table: TableView
    private lateinit var helpTextView: Label

    init {
        root = _RelativeLayout(activity).apply {
            genId()

            verticalLayout {
                val label = Label(false)
                addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
                label.genId()
                // Indexing by selectedIndex throws if options is empty or the index is out of
                // range.
                label.text = controller.options[controller.selectedIndex].helpText
                label.textSize = 18.0f
                label.lparams {
                    horizontalMargin = dip(18)
                }
                helpTextView = label

                view {
                    setBgColor(Colors.divider)
                }.lparams(matchParent, dip(1)) {
                    topMargin = dip(18)
                }

                // Long lists show a little more than five rows and fade out at the bottom
                if (controller.options.size > 5) {
                    // The color stops keep the gradient opaque down to 85% of its height and fade
                    // to transparent over the last 15%.
                    val gradient = BottomTransparentGradient(
                            listOf(Colors.black, Colors.black, Colors.transparent),
                            listOf(0.0f, 0.85f, 1.0f)
                    )
                    addView(gradient, ViewGroup.LayoutParams(wrapContent, wrapContent))
                    table = gradient.tableView(::getContents).apply {
                        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    }
                    // This fixed height only applies when there are six or more options; exactly
                    // five options take the else branch and get five full rows.
                    gradient.lparams(matchParent, dip(DEFAULT_ROW_HEIGHT * 5.65f))
                } else {
                    // The height is options.size rows, for example three options give three row
                    // heights, and it does not count the emptyRow that getContents appends.
                    table = tableView(::getContents).lparams(matchParent, dip(controller.options.size * DEFAULT_ROW_HEIGHT))
                }

                relativeLayout {
                    roundedTextButton(Strings.done, {
                        topMargin = this@relativeLayout.dip(6)
                        horizontalMargin = this@relativeLayout.dip(horizontalContentGutter - 5)
                    }, {
                        setOnClickListener { controller.onSelectClicked() }
                    })
                }
            }.lparams(matchParent, wrapContent) {
                dip(20.0f)
            }
        }
    }

    /**
     * Builds one cell per option plus a trailing emptyRow, and is called again on each table
     * reload.
     */
    private fun getContents(): List<TableCell> {
        val result = controller.options
                .mapIndexed { index, option ->
                    val isSelected = index == controller.selectedIndex
                    // No separator below the selected row or above it
                    val separator = if (isSelected || index + 1 == controller.selectedIndex) null else tableSeparator(true)
                    TableCell(DEFAULT_ROW_HEIGHT, separator) {
                        setOnClickListener { controller.onItemClicked(index) }
                        leftTextContent(option.label)

                        // Pro-only options show a badge only when the app lacks pro access.
                        if (option.requiresPro && !MANIFEST.hasProAccess) {
                            addBadge()
                        }

                        if (isSelected) {
                            applyBackground()
                            // Only the selected row gets either a down arrow, when it has no
                            // details, or a details icon that calls detailsAction.
                            if (option.details == null) {
                                rightDownArrow()
                            } else {
                                addLeftImage(Images.detailsIcon).setOnClickListener { controller.detailsAction() }
                            }
                        }
                    }
                } + listOf(emptyRow)

        return result
    }

    /**
     * Call this after the controller changes selectedIndex so the help text and row highlighting
     * match it.
     */
    fun refreshView() {
        helpTextView.text = controller.options[controller.selectedIndex].helpText
        table.reload()
    }
}
