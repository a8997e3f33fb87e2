/*
 * Shows invoice detail lines in a RecyclerView, each with a hidden info panel that a tap on the
 * row slides in or out. Assigning items diffs the old and new lists through autoNotify, matching
 * rows by designation. Each bind then fills the texts and marks rows whose ristourn reads 100 %
 * with a gift icon. Taps on quantity and amount go to the InvoiceDetailAdapterListener.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.data.InvoiceDetail
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.util.inflate
import kotlinx.android.synthetic.main.view_item_invoice_detail.view.*
import kotlin.properties.Delegates

class InvoiceDetailAdapter(val viewActions: InvoiceDetailAdapterListener): RecyclerView.Adapter<InvoiceDetailAdapter.ViewHolder>(),AutoUpdatableAdapter {

    interface InvoiceDetailAdapterListener{
        fun onClickQuantity(quantity: String)
        fun onClickAmount(amount: String)
        fun onClick(designation: String)
    }

    /**
     * Lines that share a designation are treated as the same row by the diff, and only full
     * equality then decides whether that row is redrawn.
     */
    var items: List<InvoiceDetail> by Delegates.observable(emptyList()) { _, old, new ->
        autoNotify(old, new) { o, n -> o.designation == n.designation}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceDetailAdapter.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.view_item_invoice_detail))
    }

    override fun getItemCount(): Int {
        return items.size

    }

    override fun onBindViewHolder(holder: InvoiceDetailAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){

        fun bind(invoiceDetail: InvoiceDetail){
            // This is reset on every bind so a recycled view never shows a panel that was opened
            // for a different line.
            itemView.infoLayout.visibility = View.INVISIBLE
            itemView.designation.text = invoiceDetail.designation
            itemView.numLot.text = itemView.context.getString(R.string.num_lot) + invoiceDetail.nLot
            itemView.montantHt.text = ArrayHelper.bigDecimalToString(invoiceDetail.montantHT)
            itemView.quantity.text = ArrayHelper.bigDecimalToString(invoiceDetail.quantite)
            itemView.pu.text = ArrayHelper.bigDecimalToString(invoiceDetail.prixAchat)
            itemView.ppa.text = ArrayHelper.bigDecimalToString(invoiceDetail.ppa)
            itemView.date.text = ArrayHelper.bigDecimalToString(invoiceDetail.tauxTVA)+" %"
            itemView.ristourn.text = ArrayHelper.bigDecimalToString(invoiceDetail.tauxRistourne)+" %"

            // The test compares the displayed text, so it depends on ArrayHelper rendering the
            // rate as exactly 100. When it matches, the amount is hidden and the gift icon is
            // shown. The else branch clears both for recycled rows.
            if (itemView.ristourn.text == "100 %"){
                itemView.designation.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(itemView.context,R.drawable.ic_gift) ,null)
                itemView.montantHt.visibility = View.INVISIBLE
            } else{
                itemView.designation.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null)
                itemView.montantHt.visibility = View.VISIBLE
            }

            itemView.quantity.setOnClickListener {
                // The listener receives the text shown on screen, not the underlying BigDecimal.
                viewActions.onClickQuantity(itemView.quantity.text as String)
            }

            itemView.montantHt.setOnClickListener {
                viewActions.onClickAmount(itemView.montantHt.text as String)
            }

            itemView.setOnClickListener {
                // Only VISIBLE and INVISIBLE are toggled, so a GONE panel matches neither branch
                // and a tap leaves it as it is.
                if(itemView.infoLayout.visibility == View.VISIBLE) {
                    itemView.infoLayout.startAnimation(AnimationUtils.loadAnimation(itemView.context,R.anim.anim_slide_right))
                    itemView.infoLayout.visibility = View.INVISIBLE
                } else if (itemView.infoLayout.visibility == View.INVISIBLE){
                    itemView.infoLayout.startAnimation(AnimationUtils.loadAnimation(itemView.context,R.anim.anim_slide_left))
                    itemView.infoLayout.visibility = View.VISIBLE
                }

            }
        }
    }
}
