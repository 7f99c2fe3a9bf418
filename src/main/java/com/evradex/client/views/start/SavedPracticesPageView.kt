/*
 * Builds the saved-practices page: a table with one row per saved practice plus a trailing empty
 * row, drawn over a gradient, with an empty-state label at the top and a new-practice button
 * pinned to the bottom. The table pulls its rows from getContents whenever it reloads, and
 * refreshView triggers that reload and updates the label and button text. Rows for practices saved
 * offline get an icon and, while loading, a progress ring. updateLoadingProgress then re-runs
 * every 0.4 seconds, animating the ring toward the loaded proportion until loading reaches 1.0.
 */
package com.evradex.client.views.start

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.controllers.SavedPracticeViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.SavedPracticesPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.SavedPractices
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BottomTransparentGradient
import com.evradex.client.widget.CountdownView
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.emptyRow
import com.evradex.client.widget.roundedTextButton
import com.evradex.client.widget.roundedTextButtonHeight
import com.evradex.client.widget.setImg
import com.evradex.client.widget.tableView
import com.evradex.seconds
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class SavedPracticesPageView : AbstractView(), View {
    /**
     * Keyed by sequence id. Rebuilding a row for the same id replaces its entry, so polling
     * started by an earlier build reaches the newest views.
     */
    private val offlineIcons = mutableMapOf<String, ImageView>()
    private val countdownViews = mutableMapOf<String, CountdownView>()

    private lateinit var table: TableView

    private val noSavedPracticesText: Label
    private val newPracticeButton: TextButton

    override val root = _RelativeLayout(activity).apply {
        val gradient = BottomTransparentGradient(listOf(Colors.gradientStart, Colors.gradientStart, Colors.gradientEnd), listOf(0f, 0.85f, 1f))
        addView(gradient, ViewGroup.LayoutParams(wrapContent, wrapContent))
        // getContents is passed as the row source, so every table.reload() rebuilds all rows and
        // refills both maps.
        table = gradient.tableView(this@SavedPracticesPageView::getContents).apply {
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                height = matchParent
            }
        }
        gradient.lparams {
            width = matchParent
            height = matchParent
            // The bottom margin stops the table above the pinned button, leaving 6dp of extra
            // space.
            bottomMargin = dip(roundedTextButtonHeight + 6)
        }
        val label = Label(false)
        addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
        label.textSize = 14f
        label.lparams {
            width = matchParent
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        noSavedPracticesText = label
        newPracticeButton = roundedTextButton(Strings.newPractice, {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }) {
            setOnClickListener {
                SavedPracticesPage.newPracticeClicked()
            }
        }
    }

    /**
     * Maps each saved practice to a row, with the length setting as its subtitle. An emptyRow is
     * appended after the last practice.
     */
    private fun getContents(): List<TableCell> = SavedPractices.practices.map { practice ->
        val id = practice.sequenceId
        val title = practice.name
        val subtitle = HistoryPage.getSettingLabel(practice.settings, SequenceSettingType.LENGTH)
        // Only practices saved for offline get a 20dp icon box. Other rows get an empty
        // initializer.
        val downloadedIconInit: _RelativeLayout.() -> Unit = {
            if (practice.savedForOffline) {
                relativeLayout {
                    val isReady = SavedPractices.isReadyForOffline(id)
                    offlineIcons[id] = imageView {
                        setImg(if (isReady) Images.downloadedIcon else Images.downloadIcon)
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    if (!isReady) {
                        // The 16dp ring sits centred over the icon and starts at the current
                        // loaded proportion, so the first animation step has nothing to catch up.
                        countdownViews[id] = ankoView({ CountdownView(it) }, 0) {
                            clockwise = true
                            proportion = SavedPractices.getProportionLoaded(id)
                        }.lparams {
                            width = dip(16)
                            height = dip(16)
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        // The lambdas look views up by id at each poll instead of holding this
                        // row's views.
                        updateLoadingProgress(id, { offlineIcons[id]!! }, { countdownViews[id]!! })
                    }
                }.lparams {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    width = dip(20)
                    height = dip(20)
                }
            }
        }
        HistoryPageView.practiceRow(title, subtitle, downloadedIconInit) {
            App.pushViewController(SavedPracticeViewController(practice.sequenceId))
        }
    } + listOf(emptyRow)

    fun refreshView() {
        table.reload()
        newPracticeButton.text = Strings.newPractice
        // Null clears the label whenever at least one practice exists.
        noSavedPracticesText.text = if (SavedPractices.practices.isEmpty()) Strings.noSavedPractices else null
    }

    private fun updateLoadingProgress(id: String, getImageView: () -> ImageView, getCountdownView: () -> CountdownView) {
        // Stop once the practice is gone or no longer offline
        if (SavedPractices.getPractice(id)?.savedForOffline != true) return

        // Each call reads the ring again through the lambda, so it uses the newest view.
        val countdownView = getCountdownView()
        val displayedProportion = countdownView.proportion
        val loadedProportion = SavedPractices.getProportionLoaded(id)

        // Move the countdown towards the loaded proportion in 10 steps
        if (loadedProportion != displayedProportion) {
            // The steps run 40 ms apart, so the tenth lands at 0.4 s, just when the next poll is
            // scheduled.
            for (i in 1..10) {
                App.runAfter(0.04.seconds * i) {
                    // Stop once the practice is gone or no longer offline
                    if (SavedPractices.getPractice(id)?.savedForOffline != true) return@runAfter

                    // Step i blends linearly from the smaller value to the loaded one. For
                    // example, with displayed 0.2 and loaded 0.7, step 5 gives (5·0.2+5·0.7)/10 =
                    // 0.45 and step 10 gives 0.7. If loaded is below displayed, for example 0.3
                    // against 0.8, the minimum is 0.3, so every step sets 0.3 at once.
                    val newProportion = ((10 - i) * minOf(displayedProportion, loadedProportion) + i * loadedProportion) / 10.0
                    countdownView.proportion = newProportion
                }
            }
        }

        // An exact 1.0 ends polling after the last animation step and swaps in the downloaded
        // icon. Any other value schedules another poll in 0.4 s.
        if (loadedProportion == 1.0) {
            App.runAfter(0.4.seconds) {
                getImageView().setImg(Images.downloadedIcon)
            }
        } else {
            App.runAfter(0.4.seconds) {
                updateLoadingProgress(id, getImageView, getCountdownView)
            }
        }
    }
}
