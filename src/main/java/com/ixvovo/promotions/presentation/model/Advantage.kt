/*
 * Holds one advantage row for the promotion screen: an icon and its label.
 */
package com.ixvovo.promotions.presentation.model

import android.graphics.drawable.Drawable

data class Advantage(
    val icon: Drawable,
    val name: String
)
