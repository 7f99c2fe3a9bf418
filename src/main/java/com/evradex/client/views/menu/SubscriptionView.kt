/*
 * Builds a subscription settings screen once, at construction, from a snapshot of
 * controller.state. The screen has a page header whose back action goes to the controller, a
 * title, an optional subtitle, and a table section with an optional payment row and an optional
 * auto-renew toggle row. Taps on those rows call back into the controller, which can then drive
 * the view through the public methods that show or hide a full-screen spinner and flip the toggle.
 * State is read only while building, so this code does not redraw the layout when state later
 * changes.
 */
package com.evradex.client.views.menu

import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.SELECTION_ROW_HEIGHT
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.blurView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.hide
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.pageHeader
import com.evradex.client.widget.show
import com.evradex.client.widget.tableSection
import com.evradex.client.widget.tableSeparator
import com.evradex.client.withArgs
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SubscriptionView(private val controller: SubscriptionViewController) : AbstractView(), View {
    override val root = _RelativeLayout(activity).apply {
        blurView()
        val header = pageHeader(Strings.subscription()) { controller.onBackClicked() }
        verticalLayout {
            val titleLabel = Label(false)
            addView(titleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
            titleLabel.text = controller.state.title
            titleLabel.textSize = 14f
            titleLabel.lparams {
                horizontalMargin = context.dip(horizontalContentGutter)
            }
            // The subtitle label and its 14dp top margin are added only when the state has a
            // subtitle; otherwise nothing sits between the title and the table.
            controller.state.subtitle?.let {
                val subtitleLabel = Label(false)
                addView(subtitleLabel, ViewGroup.LayoutParams(wrapContent, wrapContent))
                subtitleLabel.text = it
                subtitleLabel.textSize = 14f
                subtitleLabel.lparams {
                    topMargin = context.dip(14)
                    horizontalMargin = context.dip(horizontalContentGutter)
                }
            }
            tableSection {
                // The section has no title
                null to mutableListOf<TableCell>().apply {
                    // The payment row appears only when the subscription offers a payment update.
                    if (controller.state.showPayment) {
                        // The row gets controller::paymentMethodClicked as its handler only when a
                        // payment method URL exists; otherwise null is passed in its place.
                        add(leftIconRow(Images.card, controller.state.paymentTitle, controller.state.paymentSubtitle,
                            if (controller.state.paymentMethodUrl != null) controller::paymentMethodClicked else null))
                    }
                    if (controller.state.showAutoRenew) {
                        // autoRenew is read once here, and the label, the renewal text and the
                        // toggle callback all use this captured value, so a tap calls setAutoRenew
                        // with its opposite, e.g. true gives setAutoRenew(false).
                        val autoRenew = controller.state.autoRenew
                        add(TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false),
                            {
                                addLeftImage(Images.renew)
                                // With no renewal date the second text is null; with a date it
                                // uses renewsOn when auto-renew is on and expiresOn otherwise.
                                leftTextContent(if (autoRenew) Strings.autoRenewOn() else Strings.autoRenewOff(), controller.state.renewalDate?.let {
                                    if (autoRenew) Strings.renewsOn().withArgs(it) else Strings.expiresOn().withArgs(it)
                                })
                                autoRenewButton = toggle(autoRenew) {
                                    controller.setAutoRenew(!autoRenew)
                                }
                            }))
                    }
                }
            }.lparams {
                topMargin = context.dip(45)
            }
        }.lparams {
            // Places the content column under the header inside the relative layout.
            below(header)
        }
    }

    fun showSpinner() {
        spinner.show()
    }

    fun hideSpinner() {
        spinner.hide()
    }

    private var autoRenewButton: Toggle? = null

    /**
     * Does nothing when the auto-renew row was not built, since autoRenewButton is then null.
     */
    fun toggleAutoRenewButton() {
        autoRenewButton?.toggle()
    }

    /**
     * Declared after root because fullScreenSpinner is called on root, which must already be
     * initialized.
     */
    private val spinner = root.fullScreenSpinner()
}
