/*
 * Shows a list of strings as numbered RecyclerView slots, where an empty string marks a slot that
 * has no content yet. Assigning a new list to items passes the old and new lists to autoNotify,
 * with items matched by plain string equality. Clicks and long clicks report the row's position
 * and its string to the listener.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.util.inflate

import kotlinx.android.synthetic.main.view_item_invoice_qr.view.*

import kotlin.properties.Delegates

class InvoiceQrAdapter(val viewActions: Listener) : RecyclerView.Adapter<InvoiceQrAdapter.ViewHolder>(), AutoUpdatableAdapter {

    interface Listener {
        fun onClickInvoiceQr(position: Int, item: String)
        fun onLongClickInvoiceQr(position: Int, item: String)
    }

    /**
     * Because items are compared by value, any two empty strings count as equal.
     */
    var items: List<String> by Delegates.observable(emptyList()) { _, oldList, newList -> autoNotify(oldList, newList) {o, n -> (o == n) } }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: String) {

            if (item.isEmpty()) {
                // An empty slot shows its 1-based position, so the empty item at position 2
                // displays "3".
                itemView.title.text = (layoutPosition+1).toString()
                itemView.content.text = ""
                // INVISIBLE hides the done mark but keeps its space, so the row's layout does not
                // shift when the slot is filled.
                itemView.doneImage.visibility = View.INVISIBLE
            } else {
                itemView.title.text = ""
                itemView.content.text = item
                itemView.doneImage.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
                // layoutPosition is read when the click happens, not when the row is bound.
                viewActions.onClickInvoiceQr(layoutPosition, item)
            }

            itemView.setOnLongClickListener {
                viewActions.onLongClickInvoiceQr(layoutPosition, item)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.view_item_invoice_qr))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
