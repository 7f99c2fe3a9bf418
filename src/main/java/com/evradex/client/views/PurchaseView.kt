/*
 * Builds the membership offer screen once, when the view is made, and sends every tap to the
 * controller. A blurred backdrop holds a back icon in the top-left corner and a vertically centred
 * column. The column has the title, the text, one rounded purchase button per product the
 * controller enables, optional decline, affordability and web promo buttons, and a privacy and
 * terms row. Purchase buttons are kept by period so updatePrices can relabel them. It runs once at
 * construction and can be called again whenever the controller's prices change. The spinner is
 * built after the offer and changes only through showSpinner and hideSpinner.
 */
package com.evradex.client.views

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.AbstractView
import com.evradex.client.Colors
import com.evradex.client.Images
import com.evradex.client.Strings
import com.evradex.client.api.ProductPeriod
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Icon
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.blurView
import com.evradex.client.widget.fullScreenSpinner
import com.evradex.client.widget.hide
import com.evradex.client.widget.horizontalContentGutter
import com.evradex.client.widget.roundedBackground
import com.evradex.client.widget.roundedTextButtonHeight
import com.evradex.client.widget.setImg
import com.evradex.client.widget.setTxtColor
import com.evradex.client.widget.show
import com.evradex.client.withArgs
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The membership offer: its title and text, a purchase button per product with its price, and the
 * decline, affordability, web promo, privacy and terms buttons that the manifest gives texts for.
 */
class PurchaseView(val controller: PurchaseViewController) : AbstractView(), com.evradex.client.View {
    /**
     * One per product the manifest offers; updatePrices puts the store's price on each.
     */
    private val purchaseButtons = mutableMapOf<ProductPeriod, TextButton>()

    /**
     * purchaseButtons is declared above this property, so it already exists when this block fills
     * it. Declared below, it would still be null here and the first purchase button would fail to
     * register.
     */
    override val root = _RelativeLayout(activity).apply {
        blurView()

        val backButtonIcon = BackButtonClickAction()
        // action is lateinit, so it must be assigned before the icon can be clicked. A click on an
        // unset action would throw.
        backButtonIcon.action = { controller.onBackClicked() }
        addView(Icon(context).apply {
            setImg(Images.backButton)
            // PurchaseViewClickListener turns the handler into a click listener and passes it the
            // clicked view, which this handler does not use.
            setOnClickListener(PurchaseViewClickListener(backButtonIcon))
        }, RelativeLayout.LayoutParams(dip(40), dip(40)).apply {
            // Margins are in dp: the 40 dp icon sits one gutter in from the left and 40 dp down
            // from the top.
            leftMargin = dip(horizontalContentGutter)
            topMargin = dip(40)
        })

        verticalLayout {
            padding = dip(horizontalContentGutter)
            gravity = Gravity.CENTER_HORIZONTAL
            // This is the column itself, captured so it can be handed to the click handlers built
            // below.
            val layout = this

            addView(Label(true).apply {
                text = controller.titleText
                textSize = 24f
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(wrapContent, wrapContent))
            addView(Label(false).apply {
                text = controller.contentText
                textSize = 16f
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(12) })

            // Yearly first, as the offer leads with it.
            listOf(
                ProductPeriod.YEARLY to controller.yearly,
                ProductPeriod.MONTHLY to controller.monthly,
                ProductPeriod.LIFETIME to controller.lifetime
            ).filter { it.second }.forEach { (period, _) ->
                val button = TextButton(true).apply {
                    setTxtColor(Colors.buttonTextColor)
                    gravity = Gravity.CENTER
                    background = roundedBackground(dip(roundedTextButtonHeight / 2), Colors.roundedButtonColor)
                    // period is captured for each button separately, so each button asks for its
                    // own product.
                    setOnClickListener { controller.purchaseClicked(period) }
                }
                // Each period appears at most once in the list, so no entry is overwritten. Only
                // enabled periods get a key, and those keys are all updatePrices ever relabels.
                purchaseButtons[period] = button
                addView(button, LinearLayout.LayoutParams(matchParent, dip(roundedTextButtonHeight)).apply { topMargin = dip(14) })
            }

            // The decline button goes back exactly as the back icon does. Like the two buttons
            // after it, it is left out when the controller gives no text for it.
            controller.declineButtonText?.let {
                addView(TextButton(false).apply {
                    text = it
                    setOnClickListener { controller.onBackClicked() }
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(16) })
            }
            controller.affordabilityText?.let {
                addView(TextButton(false).apply {
                    text = it
                    setOnClickListener { controller.affordabilityClicked() }
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(16) })
            }
            controller.webPromoText?.let {
                addView(TextButton(false).apply {
                    text = it
                    // The handler is given this view so it can reach the controller when the
                    // button is tapped.
                    setOnClickListener(PurchaseViewClickListener(PromoClickHandler(it, layout, this@PurchaseView)))
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(16) })
            }
            // Privacy and terms share one horizontal row, 24 dp apart, placed 24 dp below the
            // buttons above them.
            linearLayout {
                addView(TextButton(false).apply {
                    text = Strings.privacyLabel
                    setOnClickListener(PurchaseViewClickListener(PrivacyClickHandler(text.toString(), layout, this@PurchaseView)))
                }, LinearLayout.LayoutParams(wrapContent, wrapContent))
                addView(TextButton(false).apply {
                    text = Strings.termsLabel
                    setOnClickListener(PurchaseViewClickListener(TermsClickHandler(text.toString(), layout, this@PurchaseView)))
                }, LinearLayout.LayoutParams(wrapContent, wrapContent).apply { leftMargin = dip(24) })
            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply { topMargin = dip(24) }
        }.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
            // The column is centred vertically in the root, whatever its height turns out to be.
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
    }

    /**
     * Added last, so it draws above the offer while a request runs.
     */
    private val spinner = root.fullScreenSpinner()

    init {
        // This runs after root and spinner are built, so every enabled purchase button already has
        // its key when the first labels are set.
        updatePrices()
    }

    /**
     * Until the store has answered, a button shows the purchase text alone.
     */
    fun updatePrices() {
        // A price the controller holds for a period that has no button is never shown.
        purchaseButtons.forEach { (period, button) ->
            val price = controller.prices?.get(period)
            // Example: while prices is null, every button reads purchaseButtonText alone. Once
            // prices has a YEARLY entry, the yearly button reads the purchase text, a middle dot,
            // and the per-year phrase filled in with that price by withArgs. Buttons for periods
            // still missing a price keep the plain text.
            button.text = if (price == null) controller.purchaseButtonText else "${controller.purchaseButtonText} · " + when (period) {
                ProductPeriod.MONTHLY -> Strings.pricePerMonth()
                ProductPeriod.YEARLY -> Strings.pricePerYear()
                ProductPeriod.LIFETIME -> Strings.priceForLifetime()
            }.withArgs(price)
        }
    }

    fun showSpinner() = spinner.show()

    fun hideSpinner() = spinner.hide()
}

// Runs the back button's action when its icon is clicked
class BackButtonClickAction : Lambda<Unit>(0), (View?) -> Unit {
   internal lateinit var action: () -> Unit

   /**
    * The clicked view is ignored; whatever action holds decides what happens.
    */
   override fun invoke(view: View?) {
      this.action.invoke()
   }
}

/**
 * Adapts any (View?) -> Unit handler to Android's click listener, so the handler classes in this
 * file can be passed to setOnClickListener.
 */
class PurchaseViewClickListener(private val `function`: Function1<View?, Unit>) : View.OnClickListener {
   override fun onClick(view: View?) {
      this.function.invoke(view)
   }
}

// Click handler of the third text button on the purchase screen
internal class PromoClickHandler(text: String, private val layout: LinearLayout, private val purchaseView: PurchaseView) : Lambda<Unit>(1), (View?) -> Unit {
   override fun invoke(view: View?) {
      // The clicked view is not used; the tap only reaches the controller through purchaseView.
      this.purchaseView.controller.promoClicked()
   }
}

// Click handler of the fourth text button on the purchase screen
internal class PrivacyClickHandler(text: String, private val layout: LinearLayout, private val purchaseView: PurchaseView) : Lambda<Unit>(1), (View?) -> Unit {
   override fun invoke(view: View?) {
      // As with the promo handler, the view is ignored and the controller is reached through
      // purchaseView.
      this.purchaseView.controller.privacyClicked()
   }
}

// Click handler of the fifth text button on the purchase screen
internal class TermsClickHandler(text: String, private val layout: LinearLayout, private val purchaseView: PurchaseView) : Lambda<Unit>(1), (View?) -> Unit {
   override fun invoke(view: View?) {
      // As with the other handlers, the view is ignored and the controller is reached through
      // purchaseView.
      this.purchaseView.controller.termsClicked()
   }
}
