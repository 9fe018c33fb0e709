/*
 * Picks which review prompt to show from flags the dialogs save: the like dialog on the first
 * call, then the rate dialog only for a satisfied user, until the rate dialog sets its stop flag.
 */
package com.ixvovo.review.manager

import android.app.Activity
import com.ixvovo.review.manager.data.preferences.SharedPreferenceHelper
import com.ixvovo.review.manager.presentation.view.like.LikeDialog
import com.ixvovo.review.manager.presentation.view.rate.RateDialog

class ReviewManager(private val activity: Activity, private val appName: String) {

    /**
     * Must match the file name both dialogs build, or their flags are never seen here.
     */
    private val sharedPreferenceHelper = SharedPreferenceHelper(activity.applicationContext, "shared" + activity.packageName)

    fun showReviewDialog() {
        if (!sharedPreferenceHelper.getBoolean(RateDialog.DONT_SHOW_RATE_APP)) {
            if (sharedPreferenceHelper.getBoolean(LikeDialog.LIKE_DIALOG_SHOWN)) {
                if (sharedPreferenceHelper.getBoolean(LikeDialog.USER_SATISFIED)) {
                    val rateDialog = RateDialog(activity, appName)
                    rateDialog.show()
                }
            } else {
                val likeDialog = LikeDialog(activity, appName)
                likeDialog.show()
            }
        }
    }

    fun hasAnswered(): Boolean {
        // Unset keys read as false, so this stays false until the rate dialog sets its flag.
        return sharedPreferenceHelper.getBoolean(RateDialog.DONT_SHOW_RATE_APP)
    }
}
