/*
 * Shows a list of documents as rows and passes each row's clicks back to the screen through
 * UploadAdapterListener. Assigning a new list to items hands the old and new lists to autoNotify,
 * which treats two entries as the same item when their code matches. On each bind, a row first
 * resets its icons and progress bar. It then shows the document's label and motive text, picks the
 * icons for docState, and picks the upload or action area for the file stored under the document's
 * code. Each click sends that code to the listener.
 */
package com.zalreza.hubpharm.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.model.DocModel
import com.zalreza.hubpharm.util.inflate
import com.zalreza.hubpharm.util.loadUrl
import kotlin.properties.Delegates

class UploadAdapter (val viewActions: UploadAdapterListener) : RecyclerView.Adapter<UploadAdapter.ViewHolder>(), AutoUpdatableAdapter {
    /**
     * The observable delegate runs autoNotify after every assignment, so callers replace the whole
     * list and never call notify methods themselves.
     */
    var items : List<DocModel> by Delegates.observable(listOf()) { _, oldItems, newValue ->
        autoNotify(oldItems, newValue) {o,n-> o.code == n.code }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.view_item_motive))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(content: DocModel) = with(itemView){
            // Every entry must have a non-null code, because this line and each click handler use
            // code!! and throw otherwise.
            findViewById<TextView>(R.id.text).text = MediaHelper.getPositionFileLabel(context, content.code!!)
            // The text is blanked when there is no motive or no details, so a recycled row does
            // not keep the previous document's text.
            if (content.motive != null && content.motive!!.details != null)
                findViewById<TextView>(R.id.motiveText).text = content.motive!!.details
            else findViewById<TextView>(R.id.motiveText).text = ""
            // These four resets come before the state switch because holders are reused. Without
            // them, a wait or done icon or a spinner from an earlier row would stay visible.
            findViewById<ProgressBar>(R.id.loadingPb).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.actionLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.done).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wait).visibility = View.INVISIBLE
            // Document state: 1 shows the wait icon, 2 the done icon, 3 and 4 keep the content visible
            when(content.docState){
                // State 1 clears the motive text again, so a waiting document shows no details
                // even when a motive is present.
                1 ->{
                    findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.GONE
                    findViewById<ImageView>(R.id.wait).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.motiveText).text = ""
                }
                2 ->{
                    findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.GONE
                    findViewById<ImageView>(R.id.done).visibility = View.VISIBLE
                }
                3 ->{
                    findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
                }
                4 ->{
                    findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
                }
            }
            // File type: 0 no file, 1 PDF, 2 image
            when (MediaHelper.getFileType(context, content.code!!)){
                // Type 0 hides the upload area and shows the action buttons, so the user can pick
                // a file or take a photo.
                0 ->{
                    findViewById<LinearLayout>(R.id.uploadLayout).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.actionsLayout).visibility = View.VISIBLE

                }
                1 ->{
                    findViewById<LinearLayout>(R.id.uploadLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.actionsLayout).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.image).setImageDrawable(
                        ContextCompat.getDrawable(itemView.context
                            , R.drawable.ic_pdf_content))
                }
                2 ->{
                    findViewById<LinearLayout>(R.id.uploadLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.actionsLayout).visibility = View.INVISIBLE
                    // For images, the stored file name comes from getPositionName with the code
                    // and type 2. ic_empty is passed as the fallback drawable.
                    findViewById<ImageView>(R.id.image).loadUrl(context
                        , MediaHelper.getPositionName(content.code!!, 2), R.drawable.ic_empty)
                }
            }

            // The listeners are set again on every bind, so each one captures the code of the
            // document now shown in this row.
            findViewById<ImageView>(R.id.image).setOnClickListener {
                viewActions.onSelect(content.code!!)
            }
            findViewById<ImageView>(R.id.camera).setOnClickListener {
                viewActions.onCamera(content.code!!)
            }
            findViewById<ImageView>(R.id.uploadPdf).setOnClickListener {
                viewActions.onUploadPdf(content.code!!)
            }
            findViewById<ImageView>(R.id.uploadImage).setOnClickListener {
                viewActions.onUploadImage(content.code!!)
            }
            findViewById<ImageView>(R.id.delete).setOnClickListener {
                viewActions.onDelete(content.code!!)
            }
            // Tapping upload shows the spinner and hides the content before notifying the
            // listener. The next bind of this row sets the spinner back to invisible.
            findViewById<ImageView>(R.id.uploadPicBtn).setOnClickListener {
                findViewById<ProgressBar>(R.id.loadingPb).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.GONE
                viewActions.onSendImage(content.code!!)
            }
            findViewById<ImageView>(R.id.wait).setOnClickListener {
                viewActions.onWaitImageClick()
            }
            findViewById<ImageView>(R.id.done).setOnClickListener {
                viewActions.onDoneImageClick()
            }
        }
    }



    /**
     * Each callback that takes an Int receives the document's code, not its adapter position.
     */
    interface UploadAdapterListener{
        fun onSelect(position: Int)
        fun onCamera(position: Int)
        fun onDelete(position: Int)
        fun onSendImage(position: Int)
        fun onUploadImage(position: Int)
        fun onWaitImageClick()
        fun onUploadPdf(position: Int)
        fun onDoneImageClick()
    }
}
