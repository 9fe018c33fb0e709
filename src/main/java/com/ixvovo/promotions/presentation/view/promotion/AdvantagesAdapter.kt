/*
 * Shows a list of Advantage items in a RecyclerView, binding each row's icon and name from the
 * list given to the constructor. The adapter keeps that caller-owned MutableList itself rather
 * than a copy. updateAdvantages adds to it and counts each addition, and onExit later removes that
 * many items from the end.
 */
package com.ixvovo.promotions.presentation.view.promotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvovo.promotions.R
import com.ixvovo.promotions.presentation.model.Advantage

class AdvantagesAdapter(private var advantages: MutableList<Advantage>) :
    RecyclerView.Adapter<AdvantagesAdapter.ViewHolder>() {

    // How many advantages this screen added to the caller's list, the ones onExit takes back.
    private var appended = 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageViewIcon = itemView.findViewById<ImageView>(R.id.imageViewIcon)
        private val textViewName = itemView.findViewById<TextView>(R.id.textViewName)

        fun update(advantage: Advantage) {
            imageViewIcon.setImageDrawable(advantage.icon)
            textViewName.text = advantage.name
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row view itself; the parent is
     * passed only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_advantages, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(advantages[position])
    }

    override fun getItemCount() = advantages.size

    internal fun updateAdvantages(advantage: Advantage) {
        advantages.add(advantage)
        appended++
        notifyDataSetChanged()
    }

    internal fun onExit() {
        // Removal is from the tail, so it undoes only this adapter's additions if nothing else
        // appended after them; e.g. a list of 3 with 2 added holds 5, and two removeLast calls
        // bring it back to 3.
        repeat(appended) { advantages.removeLast() }
        notifyDataSetChanged()
    }
}
