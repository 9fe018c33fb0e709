package com.ixvovo.promotions.core

import android.app.Activity
import com.ixvovo.promotions.data.preferences.SharedPreferenceHelper
import com.ixvovo.promotions.presentation.core.Session
import java.util.Calendar

/**
 * Switches the promotion between active and passive every 24 hours, using a start time and flags
 * kept in shared preferences.
 */
class PromotionHandler(context: Activity) {
    private val sharedPreferenceHelper = SharedPreferenceHelper(context)

    companion object {
        private const val PROMOTION_TIME_IN_MILLIS = "promotion_time_in_millis"
        private const val IS_PROMOTION_ACTIVE = "is_promotion_active"
        const val PROMOTION_ORDER_NUMBER = "promotion_order_number"
    }

    /**
     * Her 24 saatte bir promosyon aktif ve pasif durumlar arasinda gecer. Her aktiflesmede
     * PROMOTION_ORDER_NUMBER adli sharedPreference degeri, ürün sayisina ulasana kadar bir artar.
     */
    internal fun isPromotionReady():Boolean{
        //Kullanici premium kullaniciya yükseltmişse promosyon gösterilmemeli
        if (sharedPreferenceHelper.getBoolean("purchased_promotion")) return false
        //PromotionTimeInMillis değeri sıfır mı yani hiç açılış yapılmamış mı kontrol edilir
        if (sharedPreferenceHelper.getLong(PROMOTION_TIME_IN_MILLIS) == 0.toLong()) {
            // A stored 0 means no start time was ever saved, so the first call saves now and the
            // elapsed span starts at zero.
            sharedPreferenceHelper.setLong(PROMOTION_TIME_IN_MILLIS, Calendar.getInstance().timeInMillis)
        }
        //kaydedilen zamandan bu yana kac milisaniye gectigini hesapla
        val currentTime = (Calendar.getInstance().timeInMillis)-(sharedPreferenceHelper.getLong(PROMOTION_TIME_IN_MILLIS))
        //milisaniye degerlerini saat formatina cevir
        val promotionTime = CleverTime(currentTime)

        //gun bitti mi kontrolünü yapmadan once promosyon aktif mi diye bakiyoruz
        if (sharedPreferenceHelper.getBoolean(IS_PROMOTION_ACTIVE)){
            //Promosyon aktif ise ve gün bittiyse promosyonu sonlandirir, zamani sifirlar ve false döneriz
            return if(promotionTime.hours >= 24){
                // Ending an active promotion also restarts the clock, so the passive phase lasts
                // another 24 hours.
                sharedPreferenceHelper.setBoolean(IS_PROMOTION_ACTIVE, false)
                sharedPreferenceHelper.setLong(PROMOTION_TIME_IN_MILLIS, Calendar.getInstance().timeInMillis)
                false
            }else{
                true
            }
        }

        //Promosyon pasif ise ve gün bittiyse promosyonu aktif yapariz ve PROMOTION_ORDER_NUMBER adli int degeri
        //bir arttiririz.
        if (promotionTime.hours >= 24) {
            // A missing key reads as 0, so the first activation stores 1.
            val orderOfOfferNumber = sharedPreferenceHelper.getInt(PROMOTION_ORDER_NUMBER)
            //PROMOTION_ORDER_NUMBER ürün sayisi ile sınırlandırıyoruz
            if (orderOfOfferNumber < Session.products.size) {
                // The counter stops at the number of product ids. With 3 products it goes 1, 2, 3
                // and then stays at 3.
                sharedPreferenceHelper.setInt(PROMOTION_ORDER_NUMBER, orderOfOfferNumber + 1)
            }
            //Promosyonu aktif hale getiriyoruz
            sharedPreferenceHelper.setBoolean(IS_PROMOTION_ACTIVE, true)
            // Restarting the clock here makes the active phase last 24 hours from activation.
            sharedPreferenceHelper.setLong(PROMOTION_TIME_IN_MILLIS, Calendar.getInstance().timeInMillis)
            return true
        }
        return false
    }

    internal fun getPromotionTime(): CleverTime {
        return CleverTime(getPromotionTimeInMills())
    }

    /**
     * Milliseconds elapsed since the current phase began.
     */
    internal fun getPromotionTimeInMills():Long{
        return  (Calendar.getInstance().timeInMillis)-(sharedPreferenceHelper.getLong(PROMOTION_TIME_IN_MILLIS))
    }


}
