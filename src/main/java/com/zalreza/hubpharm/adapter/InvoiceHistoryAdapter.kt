/*
 * Shows invoice history entries as RecyclerView rows with a user name, a counterparty label, a
 * formatted date and a state icon. Tapping the icon sends that entry's State value to the
 * listener. Assigning a new list to items passes the old and new lists to autoNotify, and entries
 * with equal Date count as the same item.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.model.InvoiceHistoryContentModel
import com.zalreza.hubpharm.util.inflate

import kotlinx.android.synthetic.main.view_item_history.view.*

import kotlin.properties.Delegates

class InvoiceHistoryAdapter(val viewActions: InvoiceHistoryAdapterListener) : RecyclerView.Adapter<InvoiceHistoryAdapter.ViewHolder>(), AutoUpdatableAdapter {

    /**
     * The comparator matches entries by Date alone, so two entries with the same Date are treated
     * as one item even if their other fields differ.
     */
    var items: List<InvoiceHistoryContentModel> by Delegates.observable(emptyList()) { _, oldList, newList ->
        autoNotify(oldList, newList) { o, n -> o.Date == n.Date }
    }

    interface InvoiceHistoryAdapterListener {
        fun onClickState(state: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(historyContent: InvoiceHistoryContentModel) {
            itemView.customer.text = historyContent.Username
            // The label is reset to the client text on every bind, so that only State 0 shows the
            // provider text. Without this, a recycled row that last showed a State 0 entry would
            // keep the provider label.
            itemView.customerH.text = itemView.context.getString(R.string.client)
            itemView.date.text = ArrayHelper.formatDateTime(historyContent.Date)

            // States 0 to 3 each pick one icon, and any other value sets no image.
            when (historyContent.State) {
                0 -> {
                    itemView.customerH.text = itemView.context.getString(R.string.provider)
                    itemView.state.setImageDrawable( ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_send) )
                }
                1 -> itemView.state.setImageDrawable( ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_recieve) )
                2 -> itemView.state.setImageDrawable( ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_integrate) )
                3 -> itemView.state.setImageDrawable( ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_refuse) )
            }

            // The listener is reassigned on each bind, so a recycled view reports the State of the
            // entry it now shows.
            itemView.state.setOnClickListener {
                viewActions.onClickState(historyContent.State)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(parent.inflate(R.layout.view_item_history))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         holder.bind(items[position])
    }
}
