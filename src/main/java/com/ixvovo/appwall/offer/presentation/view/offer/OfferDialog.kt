/*
 * Shows the given apps as a grid inside a full-screen, untitled dialog that can be cancelled, with
 * OfferAdapter filling each cell. Tapping the close image cancels the dialog the same way a back
 * press does.
 */
package com.ixvovo.appwall.offer.presentation.view.offer

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvovo.appwall.offer.R
import com.ixvovo.appwall.offer.model.App
import com.ixvovo.appwall.offer.presentation.view.offer.adapter.OfferAdapter
import android.widget.ImageView

class OfferDialog(context: Context, appsToShow: ArrayList<App>) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setContentView(R.layout.dialog_offer)
        // The transparent background lets the layout draw its own look in place of the default
        // dialog frame, and the match-parent size stretches the window across the whole screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // These lookups depend on setContentView having run above, since the dialog has no views
        // before that.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewOffer)
        val closeImage = findViewById<ImageView>(R.id.imageViewClose)

        // The column count is chosen once, from the orientation at build time. For example,
        // portrait gives 2 columns, so 7 apps fill 4 rows, and landscape gives 5 columns, so they
        // fill 2 rows.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.layoutManager = GridLayoutManager(context, 5)
        } else {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
        }

        recyclerView.adapter = OfferAdapter(context, appsToShow)

        closeImage.setOnClickListener {
            cancel()
        }
    }
}
