package com.ixvovo.promotions.presentation.core

import android.graphics.drawable.Drawable
import com.ixvovo.promotions.listener.PromotionListener
import com.ixvovo.promotions.presentation.model.Advantage

/**
 * Process-wide state read by the promotion code. promotionListener must be set, as
 * PromotionManager does, before it is read.
 */
class Session{

    companion object {
        //Listens to product purchases.
        internal lateinit var promotionListener: PromotionListener
        //bağımsız functionlar yararlanılmak için burada tutulmaktadır.
        internal var advantages:MutableList<Advantage> = mutableListOf()
        internal var descriptionDrawable:Drawable? = null
        //products içinde ürünlerin sku ları tutulmaktadır.
        internal var products:ArrayList<String> = ArrayList<String>()
    }

}
