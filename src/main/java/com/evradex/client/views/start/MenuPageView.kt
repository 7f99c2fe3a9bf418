/*
 * Builds the account menu screen: a full-size frame holding a title label at the top and a list
 * view whose rows come from MenuListAdapter. The adapter's items getter rebuilds every section
 * from MANIFEST, Trackers and Strings on each read, so which rows appear depends on the manifest's
 * flags and nullable fields at that moment. Row taps call MenuPage handlers or open URLs through
 * App. refreshView copies the title from MenuPage, resets the promo email switch from the manifest
 * and notifies the adapter that its data changed.
 */
package com.evradex.client.views.start

import android.view.Gravity
import android.view.ViewGroup
import com.evradex.client.AbstractView
import com.evradex.client.Images
import com.evradex.client.MANIFEST
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.api.AppType
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableCell
import com.evradex.client.widget.TableHeader
import com.evradex.client.widget.TableSection
import com.evradex.client.widget.TableSectionListAdapter
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.backTopMarginPortrait
import com.evradex.client.widget.SELECTION_ROW_HEIGHT
import com.evradex.client.widget.contentTopMargin
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.leftIconRow
import com.evradex.client.widget.tableSeparator
import com.evradex.client.widget.subtitleFontSize
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * Screen view for MenuPage; the whole layout is built once in init, and later changes come only
 * through refreshView.
 */
class MenuPageView : AbstractView(), View {
    /**
     * Assigned once in init to a relative layout whose only child is the frame holding the title
     * and the list.
     */
    override val root: _RelativeLayout
    /**
     * Set inside init from the label created there, so it is always initialised by the time
     * refreshView can be called.
     */
    private lateinit var title: Label

    /**
     * Declared above init so it is already created when the list view in init takes it as its
     * adapter.
     */
    private val listAdapter = MenuListAdapter()

    init {
        root = _RelativeLayout(activity).apply {
            frameLayout {
                // The label is added with wrap-content size first, and lparams then adds its
                // margins and gravity.
                val label = Label(false)
                addView(label, ViewGroup.LayoutParams(wrapContent, wrapContent))
                label.textSize = subtitleFontSize
                // Pins the title to the top-left, with a top margin of backTopMarginPortrait dp
                // and a horizontal margin of horizontalContentGutter dp.
                label.lparams {
                    topMargin = dip(backTopMarginPortrait)
                    horizontalMargin = dip(horizontalContentGutter)
                    gravity = Gravity.TOP or Gravity.LEFT
                }
                title = label

                // The list fills the frame but starts contentTopMargin dp down, so its rows sit
                // below the title area. divider = null turns off the list view's own dividers.
                listView {
                    adapter = listAdapter
                    divider = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                    topMargin = dip(contentTopMargin)
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }

    /**
     * Call after MenuPage or MANIFEST change. Only the title and the switch are set directly;
     * every other row comes from the adapter's items getter.
     */
    fun refreshView() {
        title.text = MenuPage.title
        // A no-op while promoEmailToggle is null, which is the case until an options section with
        // an email has been built.
        promoEmailToggle?.setToggle(MANIFEST.receivingPromotionalEmails)
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Written by the promo email row in the options section. It stays null when MANIFEST.email is
     * null.
     */
    private var promoEmailToggle: Toggle? = null

    /**
     * Inner so its row builders can write promoEmailToggle on the enclosing view.
     */
    inner class MenuListAdapter : TableSectionListAdapter() {
        override val items: List<TableSection>
            get() = mutableListOf<TableSection>().apply {
                // Header-less first section. The email row appears only when there is neither
                // membership text nor a manage-subscription link. For example, with both null and
                // email set, it holds just the email row. listOfNotNull drops the missing rows, so
                // the section can be empty.
                add {
                    null to listOfNotNull(
                            MANIFEST.membershipButtonText?.let { membership ->
                                leftIconRow(
                                        Images.mainAppIcon,
                                        membership,
                                        onClick = MenuPage::membershipClicked
                                )
                            },
                            MANIFEST.manageSubscriptionLink?.label?.let { status ->
                                leftIconRow(
                                        Images.mainAppIcon,
                                        status,
                                        MANIFEST.userStartDateText
                                ) {
                                    // Assumes manageSubscriptionLink is still set when the row
                                    // is clicked. The !! is only evaluated on click, so a null throws
                                    // then, not while the row is built.
                                    App.openUrls(MANIFEST.manageSubscriptionLink!!.urls)
                                }
                            },
                            if (MANIFEST.membershipButtonText == null && MANIFEST.manageSubscriptionLink == null && MANIFEST.email != null) {
                                // No click handler is passed, so this email row only displays the
                                // address and start date.
                                leftIconRow(
                                        Images.mainAppIcon,
                                        MANIFEST.email!!,
                                        MANIFEST.userStartDateText
                                )
                            } else null
                    )
                }
                // The section is skipped entirely when there are no subscriptions. Otherwise it
                // has one row per subscription, in manifest order.
                if (MANIFEST.subscriptions.isNotEmpty()) {
                    add {
                        TableHeader(title = Strings.subscriptionsTitle) to MANIFEST.subscriptions.map { subscription ->
                            val clickFn: (() -> Unit)? = if (subscription.membershipId != null) {
                                { MenuPage.subscriptionClicked(subscription) }
                            } else {
                                // A membership id takes precedence and routes to
                                // MenuPage.subscriptionClicked. Without one, a cancel URL opens
                                // that URL. With neither, clickFn is null and the row gets no
                                // handler.
                                subscription.googleCancelSubscriptionUrl?.let { url -> { App.openUrl(url) } }
                            }
                            leftIconRow(
                                    Images.subscriptionIcon,
                                    subscription.planButtonText,
                                    subscription.description,
                                    clickFn
                            )
                        }
                    }
                }
                // Always added, so its header shows even when every row below is dropped as null.
                add {
                    TableHeader(title = Strings.accountTitle) to listOfNotNull(
                            MANIFEST.email?.let { email ->
                                leftIconRow(
                                        Images.emailIcon,
                                        Strings.emailLabel,
                                        email,
                                        MenuPage::emailClicked
                                )
                            },
                            if (MANIFEST.facebookLinked) {
                                leftIconRow(
                                        Images.credentialsIcon,
                                        Strings.facebookLabel,
                                        onClick = MenuPage::facebookClicked
                                )
                            } else null,
                            if (MANIFEST.googleLinked) {
                                leftIconRow(
                                        Images.credentialsIcon,
                                        Strings.googleLabel,
                                        onClick = MenuPage::googleClicked
                                )
                            } else null,
                            if (MANIFEST.hasPassword) {
                                // Always shows nine asterisks, whatever the actual password.
                                leftIconRow(
                                        Images.credentialsIcon,
                                        Strings.passwordLabel,
                                        "*********",
                                        MenuPage::passwordClicked
                                )
                            } else null,
                            if (MANIFEST.displayChangeLanguage) {
                                // The !! runs while items is built, not on click. If no language
                                // option matches Strings.language, reading items throws.
                                leftIconRow(
                                        Images.languageIcon,
                                        Strings.languageLabel,
                                        MANIFEST.languageOptions.find { it.language == Strings.language }!!.label,
                                        MenuPage::languageClicked
                                )
                            } else null
                    )
                }
                // One row per app link, shown only when the manifest lists at least one.
                if (MANIFEST.appLinks.isNotEmpty()) {
                    add {
                        TableHeader(title = Strings.otherAppsTitle) to MANIFEST.appLinks.map { appLink ->
                            leftIconRow(
                                    when (appLink.appType) {
                                        // The when is used as a value and has no else branch, so
                                        // it must cover every AppType. Adding a value to AppType
                                        // needs a branch here or the code will not compile.
                                        AppType.ORIGINAL -> Images.mainAppIcon
                                        AppType.INTRO -> Images.introAppIcon
                                        AppType.BARRE -> Images.barreAppIcon
                                        AppType.HIIT -> Images.hiitAppIcon
                                        AppType.SEVEN -> Images.sevenAppIcon
                                        AppType.PRENATAL -> Images.prenatalAppIcon
                                        // Unlike the other branches, this icon comes from a
                                        // function call.
                                        AppType.MEDITATION -> Images.meditationIcon()
                                    },
                                    appLink.link.label,
                                    onClick = { MenuPage.linkClicked(appLink.link) }
                            )
                        }
                    }
                }
                // Always added. The review row has no condition, so this section never comes out
                // empty.
                add {
                    TableHeader(title = Strings.shareSectionTitle) to listOfNotNull(
                            MANIFEST.shareUrl?.let {
                                leftIconRow(
                                        Images.shareIcon,
                                        Strings.shareLabel,
                                        onClick = MenuPage::shareClicked
                                )
                            },
                            leftIconRow(
                                    Images.reviewIcon,
                                    MANIFEST.reviewText,
                                    onClick = { App.openUrls(listOf(MANIFEST.reviewUrl)) }
                            ),
                            MANIFEST.blogUrl?.let { blog ->
                                leftIconRow(
                                        Images.blogIcon,
                                        Strings.blogLabel,
                                        onClick = { App.openUrls(listOf(blog)) }
                                )
                            },
                            MANIFEST.facebookCommunityUrl?.let { facebook ->
                                leftIconRow(
                                        Images.facebookIcon,
                                        Strings.facebookPageLabel,
                                        onClick = { App.openUrls(listOf(facebook)) }
                                )
                            }
                    )
                }
                // Always added. The delete-account row is unconditional, while the Google Fit row
                // shows only when Fit is available and its permissions are not yet granted.
                add {
                    TableHeader(title = Strings.dataSectionTitle) to listOfNotNull(
                            if (Trackers.isGoogleFitAvailable && !Trackers.hasGoogleFitPermissions) {
                                leftIconRow(
                                        Images.googleFitIcon,
                                        Strings.googleFitLabel,
                                        onClick = MenuPage::googleFitClicked
                                )
                            } else null,
                            if (MANIFEST.displayPracticesPage) {
                                leftIconRow(
                                        Images.clearHistoryIcon,
                                        Strings.clearHistoryLabel,
                                        onClick = MenuPage::clearAllHistoryClicked
                                )
                            } else null,
                            leftIconRow(
                                    Images.deleteIcon,
                                    Strings.deleteAccountLabel,
                                    onClick = MenuPage::deleteAccountClicked
                            )
                    )
                }
                // Built by adding to a mutable list, so the rows appear in the same order as the
                // add calls below.
                add {
                    TableHeader(title = Strings.optionsSectionTitle) to mutableListOf<TableCell>().apply {
                        // The promo row needs an email, and only this row sets promoEmailToggle
                        // for refreshView.
                        if (MANIFEST.email != null) {
                            // Row with the promo email switch; the toggle is kept so refreshView can update it
                            add(TableCell(SELECTION_ROW_HEIGHT, tableSeparator(false)) {
                                addLeftImage(Images.promoIcon)
                                leftTextContent(Strings.promoEmailsLabel)
                                // Flips the switch locally before notifying MenuPage. refreshView
                                // later resets it from MANIFEST.receivingPromotionalEmails, so the
                                // manifest value wins on the next refresh.
                                promoEmailToggle = toggle(MANIFEST.receivingPromotionalEmails) {
                                    toggle()
                                    MenuPage.promoEmailsToggled()
                                }
                            })
                        }
                        // Uses the same MenuPage.linkClicked path as the app and menu links.
                        MANIFEST.giftLink?.let { link ->
                            add(leftIconRow(
                                    Images.redeemIcon,
                                    link.label,
                                    onClick = { MenuPage.linkClicked(link) }
                            ))
                        }
                        // Shares the redeem icon with the gift row but goes to a separate handler.
                        if (MANIFEST.displayEnterCode) {
                            add(leftIconRow(
                                    Images.redeemIcon,
                                    Strings.enterCodeLabel,
                                    onClick = MenuPage::enterCodeClicked
                            ))
                        }
                        MANIFEST.menuRestorePurchaseText?.let { restoreLabel ->
                            add(leftIconRow(
                                    Images.restoreIcon,
                                    restoreLabel,
                                    onClick = MenuPage::restorePurchaseClicked
                            ))
                        }
                        // One row per menu link, in manifest order.
                        for (link in MANIFEST.menuLinks) {
                            add(leftIconRow(
                                    Images.linkIcon,
                                    link.label,
                                    onClick = { MenuPage.linkClicked(link) }
                            ))
                        }
                        // Only the presence of the contact message matters here, and the tap is
                        // handled by MenuPage.supportClicked.
                        if (MANIFEST.menuContactMessage != null) {
                            add(leftIconRow(
                                    Images.supportIcon,
                                    Strings.supportLabel,
                                    onClick = MenuPage::supportClicked
                            ))
                        }
                        // The login and logout rows are gated independently and share an icon. If
                        // both flags are true, both rows appear.
                        if (MANIFEST.displayLoginMenuButton) {
                            add(leftIconRow(
                                    Images.loginIcon,
                                    Strings.loginLabel,
                                    onClick = MenuPage::loginClicked
                            ))
                        }
                        if (MANIFEST.displayLogoutMenuButton) {
                            add(leftIconRow(
                                    Images.loginIcon,
                                    Strings.logoutLabel,
                                    onClick = MenuPage::logoutClicked
                            ))
                        }
                    }
                }
            }
    }
}
