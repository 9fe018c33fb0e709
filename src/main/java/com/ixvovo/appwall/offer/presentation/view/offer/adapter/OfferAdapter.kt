/*
 * Binds App entries to grid cells. Each cell shows the app's name and an icon decoded from the
 * package assets by the app's icon file name. A tap on a cell turns that app's appId into a store
 * details address and sends it as a view intent. The click listener is set once per holder, but
 * the icon is read from assets again on every bind.
 */
package com.ixvovo.appwall.offer.presentation.view.offer.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvovo.appwall.offer.R
import com.ixvovo.appwall.offer.model.App
import java.io.IOException
import java.io.InputStream

class OfferAdapter(private val context: Context, var apps: List<App>) :
        RecyclerView.Adapter<OfferAdapter.OfferAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferAdapterViewHolder {
        val v = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_offer_item, parent, false)
        return OfferAdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: OfferAdapterViewHolder, position: Int) {
        holder.textViewName.text = apps[position].name
        holder.imageViewIcon.setImageDrawable(getDrawableForApplication(apps[position].iconName))
    }

    /**
     * Opens the asset named imageName and decodes it into a Drawable, and the finally block closes
     * the stream whether decoding succeeded or not. A missing asset throws IOException and returns
     * null, and setImageDrawable(null) then leaves the cell's icon empty.
     */
    private fun getDrawableForApplication(imageName: String): Drawable? {
        var iconStream: InputStream? = null
        return try {
            iconStream = context.getAssets().open(imageName)
            Drawable.createFromStream(iconStream, null)
        } catch (ex: IOException) {
            null
        } finally {
            iconStream?.close()
        }
    }

    inner class OfferAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The appId is appended directly to this prefix, so an appId of a.b gives an address
         * ending in id=a.b.
         */
        val googlePlayBaseUrl = "https://play.google.com/store/apps/details?id="
        val textViewName: TextView = v.findViewById(R.id.textViewName)
        val imageViewIcon: ImageView = v.findViewById(R.id.imageViewIcon)
        init {
            // adapterPosition is read when the tap happens, not when the listener is set, so a
            // recycled holder opens the app it currently shows.
            v.setOnClickListener {
                openExternalUri(googlePlayBaseUrl + apps.get(adapterPosition).appId)
            }
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity.
         * Any exception from starting the intent, such as no activity handling the link, is caught
         * and ignored, so the tap has no effect.
         */
        fun openExternalUri(uriString: String?) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse(uriString)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }
}
