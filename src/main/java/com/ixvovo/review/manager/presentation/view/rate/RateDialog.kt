package com.ixvovo.review.manager.presentation.view.rate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvovo.review.manager.R
import com.ixvovo.review.manager.data.preferences.SharedPreferenceHelper
import com.google.android.play.core.review.ReviewManagerFactory

class RateDialog(internal val activity: Activity, appName: String) : Dialog(activity) {

    internal var sharedPreferences: SharedPreferenceHelper

    init {
        setContentView(R.layout.dialog_rate)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        // The dialog takes the full screen width, and its height fits the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // set texts
        val messageTextView: TextView? = findViewById(R.id.textViewMessage)
        messageTextView?.text = context.getString(R.string.rate_us_message, appName)

        // execute the functions for the 3 buttons
        sharedPreferences =
            SharedPreferenceHelper(activity.applicationContext, "shared" + activity.packageName)
        val buttonRate: RelativeLayout = findViewById(R.id.buttonRate)

        buttonRate.setOnClickListener {
            // showInAppReview only starts an asynchronous request. cancel() runs at once, so the
            // dialog is gone before any result arrives. The callbacks use activity, not this
            // dialog.
            showInAppReview()
            cancel()
        }

        // User does not want to rate us at the moment.
        val buttonLater: RelativeLayout = findViewById(R.id.buttonLater)
        // DONT_SHOW_RATE_APP stays unset, so the next showReviewDialog shows this dialog again.
        buttonLater?.setOnClickListener {
            cancel()
        }

        // User never wants to rate us.
        // He won't be asked for the Dialogs framed by this class anymore.
        val buttonNever: Button = findViewById(R.id.buttonNever)
        buttonNever?.setOnClickListener {
            // This also makes ReviewManager.hasAnswered return true.
            sharedPreferences.setBoolean(DONT_SHOW_RATE_APP, true)
            cancel()
        }

    }

    private fun showInAppReview() {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        // If the request fails, the flag is set and the store page opens. If it succeeds, the flag
        // is set once the launched flow ends.
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // A completion listener fires on success and failure alike. So on a failed launch
                // this runs as well as the failure listener, and the flag is set twice.
                flow.addOnCompleteListener { task ->
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.

                    Log.e("test isSuccessful", task.isSuccessful.toString() + "")
                    Log.e("test isComplete", task.isComplete.toString() + "")
                    sharedPreferences.setBoolean(DONT_SHOW_RATE_APP, true)
                }
                flow.addOnFailureListener {
                    sharedPreferences.setBoolean(DONT_SHOW_RATE_APP, true)
                    rateApp()
                }

            } else {
                sharedPreferences.setBoolean(DONT_SHOW_RATE_APP, true)
                rateApp()
                // There was some problem, continue regardless of the result.
            }
        }
    }

    internal fun rateApp() {
        // This is the store details page for this app's own package id.
        openExternalUri("https://play.google.com/store/apps/details?id=" + activity.packageName)
    }

    /**
     * Opens a URI in another application. Can be used to open a web page, view an image, etc.
     *
     * @param uriString The URI to open.
     */
    private fun openExternalUri(uriString: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // This flag is needed to start an activity from a context outside an existing task.
            // Here it opens the target in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(uriString)
            // If no app can handle the URI, startActivity throws. The catch below takes it and
            // nothing else happens.
            activity.startActivity(intent)
        } catch (e: Exception) {
        }

    }

    /**
     * If this value is set to 'TRUE', the user has either been sent to rate the app or declined
     * for good, so this Dialog won't be shown again.
     */
    companion object {
        const val DONT_SHOW_RATE_APP = "dont_show_rate_app"
    }
}
