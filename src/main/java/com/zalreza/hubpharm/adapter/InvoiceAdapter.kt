/*
 * Shows a list of Invoice rows in a RecyclerView and passes taps to an InvoiceAdapterListener.
 * Assigning items diffs the new list against the previous one through autoNotify, so only changed
 * rows are rebound. Each bind fills the row's text and state icon and attaches listeners for the
 * whole row, its state icon and its deadline.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.data.Invoice
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.util.inflate
import kotlinx.android.synthetic.main.view_item_invoice.view.*
import kotlin.properties.Delegates

class InvoiceAdapter(val viewActions: InvoiceAdapterListener):
    RecyclerView.Adapter<InvoiceAdapter.ViewHolder>(), AutoUpdatableAdapter{

    interface InvoiceAdapterListener {
        fun onClick(invoice: Invoice)
        fun onClickDeadline(deadline: String)
        fun onClickState(state: Int)
    }

    /**
     * The observer runs after the new list is stored, so getItemCount already returns the new size
     * while updates are dispatched. Rows match by reference, so replacing [A, B] with [B] is
     * reported as one removal at position 0.
     */
    var items: List<Invoice> by Delegates.observable(emptyList()) { _, old, new ->
        autoNotify(old, new) { o, n -> o.reference == n.reference}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.view_item_invoice))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(invoice: Invoice) {
            itemView.reference.text = invoice.reference
            itemView.customer.text = invoice.customerName
            itemView.montantTtc.text = ArrayHelper.bigDecimalToString(invoice.montantTTC)
            itemView.date.text = ArrayHelper.dateToString(invoice.date,"dd/MM/yyyy")

            if (invoice.dateDeadline != null){
                itemView.deadline.visibility = View.VISIBLE
                itemView.deadline.text = ArrayHelper.dateToString(invoice.dateDeadline,"dd/MM/yyyy")
            } else{
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not a
                // deadline exists.
                itemView.deadline.visibility = View.INVISIBLE
            }

            // A state outside 0 to 3 sets no drawable, so a recycled row keeps the icon it last
            // showed.
            when(invoice.state){
                0 -> itemView.state.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_send))
                1 -> itemView.state.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_recieve))
                2 -> itemView.state.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_integrate))
                3 -> itemView.state.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_state_refuse))
            }

            itemView.state.setOnClickListener {
                viewActions.onClickState(invoice.state)
            }

            itemView.deadline.setOnClickListener {
                viewActions.onClickDeadline(ArrayHelper.dateToString(invoice.dateDeadline, "dd/MM/yyyy"))
            }

            itemView.setOnClickListener {
                viewActions.onClick(invoice)
            }
        }
    }
}
