/*
 * Builds a language-picker screen: a blurred page with a header, a table of language rows over a
 * gradient background, a submit button pinned to the bottom and a full-screen spinner. Rows are
 * rebuilt from the controller's options and selected index whenever contents is read, so the
 * controller changes its state and then calls refreshView. Header, row and submit clicks are all
 * forwarded to the controller, which also toggles the spinner.
 */
package com.evradex.client.views.menu

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.Language
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BottomTransparentGradient
import com.evradex.client.widget.SELECTION_ROW_HEIGHT
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.blurView
import com.evradex.client.widget.emptyRow
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.hide
import com.evradex.client.widget.alignParentBottom
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.pageHeaderHeight
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.roundedTextButtonHeight
import com.evradex.client.widget.show
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.tableView
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class LanguageView(private val controller: LanguageViewController) : AbstractView(), View {
    private lateinit var table: TableView

    /**
     * Assigned once, inside root's builder, from the spinner that builder creates.
     */
    private val spinner: android.view.View

    override val root = _RelativeLayout(activity).apply {
        blurView()
        pageHeader(Strings.languageTitle) { controller.onBackClicked() }

        // Colour stops keep the background opaque from 0 to 0.85 of the height, then fade to
        // transparent at the bottom edge.
        val tableBackground = BottomTransparentGradient(
            listOf(
                Colors.background,
                Colors.background,
                Colors.transparent
            ),
            listOf(0f, 0.85f, 1f)
        ).also {
            addView(
                it, ViewGroup.LayoutParams(wrapContent, wrapContent)
            )
        }

        table = tableBackground.tableView { contents }
        table.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = matchParent
            height = matchParent
        }
        // The top margin clears the page header, and the bottom margin clears the button height
        // plus 26 dip, so rows do not sit under either.
        tableBackground.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = matchParent
            height = matchParent
            topMargin = context.dip(pageHeaderHeight)
            bottomMargin = context.dip(roundedTextButtonHeight + 26)
        }

        roundedTextButton(Strings.submitButtonTitle,
            { horizontalMargin = context.dip(15); alignParentBottom(20f) },
            { setOnClickListener { controller.onSubmitClicked() } }
        )

        spinner = fullScreenSpinner()
    }

    /**
     * A getter, not a stored list, so every read reflects the controller's current selection; the
     * trailing emptyRow means the table has a row even when options is empty.
     */
    private val contents: List<TableCell>
        get() = controller.options.mapIndexed { i, option ->
        val isSelected = i == controller.selectedIndex
        // With selectedIndex 2, rows 1 and 2 get no separator and every other option row gets a
        // full-width one.
        TableCell(
            height = SELECTION_ROW_HEIGHT,
            // no separator below the selected row or the row just above it
            separator = if (isSelected || i + 1 == controller.selectedIndex) null else tableSeparator(
                fullWidth = true
            )
        ) {
            // An exhaustive when over Language, so a new Language value needs an icon added here
            // to compile.
            addLeftImage(when (option.language) {
                Language.ENGLISH -> Images.englishIcon
                Language.RUSSIAN -> Images.russianIcon
                Language.GERMAN -> Images.germanIcon
                Language.FRENCH -> Images.frenchIcon
                Language.SPANISH -> Images.spanishIcon
                Language.PORTUGUESE -> Images.portugueseIcon
                Language.ITALIAN -> Images.italianIcon
                Language.MANDARIN -> Images.mandarinIcon
                Language.KOREAN -> Images.koreanIcon
                Language.JAPANESE -> Images.japaneseIcon
            })
            leftTextContent(option.label)
            // Only the selected row gets the highlighted background and the down arrow.
            if (isSelected) {
                applyBackground()
                rightDownArrow()
            }
            // Reports the row's position in options, not the Language value.
            setOnClickListener { controller.onItemClicked(i) }
        }
    } + listOf(emptyRow)

    /**
     * Redraws from contents, so call it after the controller changes options or selectedIndex.
     */
    fun refreshView() { table.reload() }

    fun hideSpinner() { spinner.hide() }
    fun showSpinner() { spinner.show() }
}
