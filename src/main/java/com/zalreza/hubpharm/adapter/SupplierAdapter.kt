/*
 * Shows suppliers as RecyclerView rows that display the branch name on a red or green background,
 * depending on the isSelected flag. Assigning a new list to items passes the old and new lists to
 * autoNotify, with suppliers matched by guid. A row click sends its position and supplier to the
 * listener.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.model.SupplierModel
import com.zalreza.hubpharm.util.inflate

import kotlinx.android.synthetic.main.view_item_supplier.view.*

import kotlin.properties.Delegates

class SupplierAdapter(val viewActions: Listener) : RecyclerView.Adapter<SupplierAdapter.ViewHolder>(), AutoUpdatableAdapter {

    interface Listener {
        fun onClickSupplier(position: Int, item: SupplierModel)
    }

    /**
     * Two suppliers with the same guid count as the same item, even if their isSelected values
     * differ.
     */
    var items: List<SupplierModel> by Delegates.observable(emptyList()) { _, oldList, newList -> autoNotify(oldList, newList) {o, n -> (o.guid == n.guid) } }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SupplierModel) {
            itemView.label.text = item.filialeName

            // Both branches set a color, so a recycled row never keeps the background color of the
            // supplier it showed before.
            if (!item.isSelected) {
                itemView.container.setBackgroundColor( ContextCompat.getColor(itemView.context, R.color.colorRed) )
            } else {
                itemView.container.setBackgroundColor( ContextCompat.getColor(itemView.context, R.color.colorGreen) )
            }

            itemView.setOnClickListener {
                // The position is read at click time, and the supplier passed is the object that
                // was bound to this view.
                viewActions.onClickSupplier(layoutPosition, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.view_item_supplier))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
