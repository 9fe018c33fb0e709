package com.ixvovo.review.manager.presentation.view.like

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvovo.review.manager.R
import com.ixvovo.review.manager.data.preferences.SharedPreferenceHelper

class LikeDialog(activity: Activity, appName: String) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_like)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps do nothing, so the dialog closes only through one of the two
        // buttons.
        setCancelable(false)
        // The file name must equal the one ReviewManager reads, or LIKE_DIALOG_SHOWN and
        // USER_SATISFIED would be lost.
        val prefs = SharedPreferenceHelper(activity.applicationContext, "shared" + activity.packageName)
        // mark this dialog as shown
        prefs.setBoolean(LIKE_DIALOG_SHOWN, true)

        // set texts
        val textViewExplanation: TextView? = findViewById(R.id.textViewExplanation)
        // appName fills the placeholder in are_you_satisfied.
        textViewExplanation?.text = context.getString(R.string.are_you_satisfied, appName)

        // user is satisfied with the app
        val buttonSatisfied: RelativeLayout? = findViewById(R.id.buttonSatisfied)
        buttonSatisfied?.setOnClickListener {
            prefs.setBoolean(USER_SATISFIED, true)
            cancel()
        }

        // user is not satisfied with the app
        val buttonNotSatisfied: RelativeLayout? = findViewById(R.id.buttonNotSatisfied)
        buttonNotSatisfied?.setOnClickListener {
            // A missing key also reads as false. So once this dialog was shown, an unanswered
            // dialog and a "no" both keep RateDialog away.
            prefs.setBoolean(USER_SATISFIED, false)
            cancel()
        }

    }

    /**
     * Value 'TRUE' indicates that this dialog has already appeared, so it won't be shown again.
     */
    companion object {
        const val LIKE_DIALOG_SHOWN = "like_dialog_shown"

        /**
         * Holds whether the user said he/she is satisfied with the app.
         * Only a satisfied user will later get the RateDialog.
         */
        const val USER_SATISFIED = "user_satisfied"
    }

}
