package com.ixvovo.promotions.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import com.ixvovo.promotions.core.PromotionHandler
import com.ixvovo.promotions.data.preferences.SharedPreferenceHelper
import com.ixvovo.promotions.listener.PromotionListener
import com.ixvovo.promotions.presentation.core.Session
import com.ixvovo.promotions.presentation.model.Advantage
import com.ixvovo.promotions.presentation.view.promotion.PromotionActivity

/**
 * Stores the products and listener in the shared Session, so a newer manager replaces what an
 * earlier one set.
 */
class PromotionManager(private val activity: Activity, products: ArrayList<String>,
                       promotionListener: PromotionListener) {

    private val promotionHandler: PromotionHandler
    private val sharedPreferencesHelper = SharedPreferenceHelper(activity)

    init {
        Session.products = products
        Session.promotionListener = promotionListener
        // Core instantiate
        promotionHandler = PromotionHandler(activity)
    }

    //Takes the activity, the product ids and the promotion listener as parameters.
    //Every 24 hours the order number in SharedPreferences is advanced, so the number of the
    //active promotion can be retrieved from there.

    fun setAdvantages(advantages: MutableList<Advantage>) {
        Session.advantages = advantages
    }

    fun setDescriptionImage(descriptionDrawable: Drawable) {
        Session.descriptionDrawable = descriptionDrawable
    }

    //Shows the promotion screen if a promotion is ready
    fun showPromotion() {
        // Each check may flip the active flag, advance the order number and restart the clock, so
        // calling both showPromotion and isPromotionReady can change state twice.
        if(promotionHandler.isPromotionReady()){
            val intent = Intent(activity, PromotionActivity::class.java)
            activity.startActivity(intent)
        }
    }

    fun isPromotionReady(): Boolean {
        return promotionHandler.isPromotionReady()
    }

    //Marks the promotion as purchased so it is no longer shown.
    fun setPromotionPurchased(isPurchased: Boolean){
        // isPromotionReady returns false while this flag is true, so no promotion is shown.
        sharedPreferencesHelper.setBoolean("purchased_promotion", isPurchased)
    }
}
