/*
 * Shows a timed promotion offer. It builds a BillingManager for Session.products, and once billing
 * is ready it requests the in-app products. From those it picks the SKU matching the stored
 * promotion order number and fills in the current price, a struck-through higher price and the buy
 * action. A CountDownTimer refreshes the remaining-time label once a second from PromotionHandler.
 * The product description is appended to the shared Session.advantages list through
 * AdvantagesAdapter and taken back out in onDestroy. Purchases go to Session.promotionListener,
 * and promotion SKUs in the PURCHASED state are recorded in shared preferences.
 */
package com.ixvovo.promotions.presentation.view.promotion

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ixvovo.billing.BillingManager
import com.ixvovo.billing.listener.BillingListener
import com.ixvovo.promotions.R
import com.ixvovo.promotions.core.PromotionHandler
import com.ixvovo.promotions.data.preferences.SharedPreferenceHelper
import com.ixvovo.promotions.presentation.core.Session
import com.ixvovo.promotions.presentation.model.Advantage

import java.math.BigDecimal
import java.math.RoundingMode

class PromotionActivity : AppCompatActivity() {

    private lateinit var billingManager: BillingManager
    private lateinit var advantagesAdapter: AdvantagesAdapter
    private lateinit var sharedPreferencesHelper: SharedPreferenceHelper
    private var countDownTimer: CountDownTimer? = null

    private val promotionHandler = PromotionHandler(this)

    private val billingListener = object : BillingListener {
        override fun onBillingReady() {
            billingManager.getInAppProducts()
        }

        override fun offeredSubscriptions(products: List<SkuDetails>?) {

        }

        override fun offeredInApps(products: List<SkuDetails>?) {
            val currentPromotionNumber = sharedPreferencesHelper.getInt(PromotionHandler.PROMOTION_ORDER_NUMBER)
            // A null product list is treated as empty, so nothing matches and none of the fields
            // below are changed.
            val offered = products ?: mutableListOf<SkuDetails>()
            var thisPromotion: SkuDetails? = null
            for (details in offered) {
                // The SKU is built from the stored number, e.g. order number 3 matches
                // "promotion_3"; the first match wins.
                if (details.sku == "promotion_$currentPromotionNumber") {
                    thisPromotion = details
                    break
                }
            }
            thisPromotion?.let {
                findViewById<TextView>(R.id.textViewNewPrice)?.text = it.price

                // Converts micros to whole currency units, then shows 2.3 times that as the old
                // price, rounded half-even to 2 places; e.g. 4990000 micros gives 4.99, and 4.99 ×
                // 2.3 = 11.477 becomes 11.48.
                val priceAmountMicros = (it.priceAmountMicros) / 1000000.0
                val oldPrice = BigDecimal(priceAmountMicros * 2.3).setScale(2, RoundingMode.HALF_EVEN)

                // Uses the ISO currency code rather than a symbol, e.g. "USD 11.48".
                findViewById<TextView>(R.id.textViewOldPrice)?.text = "${it.priceCurrencyCode} $oldPrice"

                // The description row appears only when Session supplies an icon for it; otherwise
                // no row is added.
                if (Session.descriptionDrawable != null) {
                    advantagesAdapter.updateAdvantages(
                        Advantage(
                            Session.descriptionDrawable!!,
                            it.description
                        )
                    )
                }

                // The lambda ignores the clicked view and captures the matched SkuDetails, so the
                // buy button always purchases this promotion.
                findViewById<RelativeLayout>(R.id.buttonBuy).setOnClickListener { _ ->
                    billingManager.buyItem(it)
                }
            }
        }

        override fun purchasedSubscriptions(purchases: List<Purchase>?) {

        }

        override fun purchasedInApps(purchases: List<Purchase>?) {
            // The whole list, even null, is forwarded before any filtering.
            Session.promotionListener.onPromotionPurchased(purchases)

            purchases?.forEach {
                // Any SKU containing "promotion" qualifies, but the flag is set only for
                // PURCHASED, not pending, purchases.
                if (it.sku.contains("promotion") &&
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                ) {
                    sharedPreferencesHelper.setBoolean(PURCHASED_PROMOTION, true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion)
        supportActionBar?.hide()

        sharedPreferencesHelper = SharedPreferenceHelper(this)
        // The adapter works on Session's own list, so rows it appends stay in Session until onExit
        // removes them.
        advantagesAdapter = AdvantagesAdapter(Session.advantages)

        // sharedPreferencesHelper and the adapter are created first because the billing callbacks
        // read the helper and update the adapter.
        setBillingManager()
        setFields()
        setCountdown()
    }

    private fun setBillingManager() {
        billingManager = BillingManager.Builder(this)
            .billingListener(billingListener)
            .inAppItems(Session.products)
            .build()
    }

    private fun setFields() {
        findViewById<ImageView>(R.id.imageViewClose)?.setOnClickListener {
            finish()
        }

        setRecyclerView()

        // Sets the time once up front so the label isn't stale until the first tick.
        findViewById<TextView>(R.id.textViewTimer)?.text = promotionHandler.getPromotionTime().countDownString()
        // ORs in the strike-through flag so the existing paint flags are kept.
        findViewById<TextView>(R.id.textViewOldPrice)?.paintFlags =
            findViewById<TextView>(R.id.textViewOldPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun setRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerViewAdvantages)?.adapter = advantagesAdapter
        findViewById<RecyclerView>(R.id.recyclerViewAdvantages)?.layoutManager = LinearLayoutManager(this)
    }

    private fun setCountdown() {
        // Each tick reads the time again from promotionHandler rather than using
        // millisUntilFinished.
        countDownTimer = object : CountDownTimer(promotionHandler.getPromotionTimeInMills(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.textViewTimer).text = promotionHandler.getPromotionTime().countDownString()
            }

            override fun onFinish() {

            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops further ticks from updating views of the destroyed screen.
        countDownTimer?.cancel()
        // Removes the appended description from Session.advantages so the next opening does not
        // show it twice.
        advantagesAdapter.onExit()
    }

    companion object {
        const val PURCHASED_PROMOTION = "purchased_promotion"
    }
}
