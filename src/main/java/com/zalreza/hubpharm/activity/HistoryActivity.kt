/*
 * Shows the status history of one invoice passed in through the launching intent. onCreate sets up
 * the toolbar, wires the retry view and the collapsing-title listener, loads the stored user, then
 * reads the invoice extra, fills the header fields and starts a refresh. refresh switches to the
 * loading state and calls ConnectionHelper.invoiceHistory in the background with this activity as
 * the callback, and invoiceHistoryResponse then shows either the list or the error state. refresh
 * reads both user and invoice, so these must be set before it runs.
 */
package com.zalreza.hubpharm.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.adapter.InvoiceHistoryAdapter
import com.zalreza.hubpharm.data.Invoice
import com.zalreza.hubpharm.data.User
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.InvoiceHistoryModel
import com.zalreza.hubpharm.util.snackAlert

import kotlinx.android.synthetic.main.activity_history.*

import org.jetbrains.anko.doAsyncResult

class HistoryActivity : AppCompatActivity(), ConnectionHelper.HistoryInterface,
    InvoiceHistoryAdapter.InvoiceHistoryAdapterListener {


    var toolbar : Toolbar? = null
    /**
     * Built with this activity as its listener, so taps on an item's state come back through
     * onClickState.
     */
    val adapter = InvoiceHistoryAdapter(this)

    lateinit var invoice  :Invoice
    lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: init sets the content view before listeners touches views, and loadUser
        // runs before readExtras because readExtras ends in refresh, which needs user.
        init()
        listeners()
        loadUser()
        readExtras()
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // The refresh item reloads the history; any other item, including the up arrow enabled in
        // init, acts as back.
        when(item.itemId){
            R.id.action_refresh ->refresh()
            else -> onBackPressed()
        }
        return true
    }
    fun init(){
        setContentView(R.layout.activity_history)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.invoice_history)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun listeners(){

        // refreshLayout is visible only in the error state, so a tap on it retries the request.
        refreshLayout.setOnClickListener {
            refresh()
        }
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // The offset runs from 0 down to minus the total scroll range as the bar
                // collapses. Fully collapsed shows the invoice reference, fully expanded restores
                // the generic title, and positions in between leave the title unchanged.
                val scrollRange = Math.abs(offset)
                if (scrollRange == appBarLayout.totalScrollRange) {
                    collapsingToolbar.title = ""+invoice.reference
                }else if(scrollRange == 0){
                    collapsingToolbar.title = getString(R.string.invoice_history)
                }
            }
        })
    }
    fun loadUser (){
        user = StorageHelper.getUser()
    }
    fun readExtras(){
        intent.extras!!.getSerializable("extrasInvoice").also { it ->
            if(it is Invoice){
                invoice = it
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
                ref.text = invoice.reference
                customer.text = invoice.customerName
                date.text = ArrayHelper.dateToString(invoice.date, "dd/MM/yyyy")
                // An invoice without a deadline hides both the value and its label.
                if(invoice.dateDeadline!=null){
                    deadline.text = ArrayHelper.dateToString(invoice.dateDeadline, "dd/MM/yyyy")
                }else{
                    deadline.visibility = View.GONE
                    deadlineT.visibility = View.GONE
                }
                refresh()
            }else{
                coordinatorHL.snackAlert(this,getString(R.string.error_unknown),R.color.colorRed)
            }
        }
    }

    override fun invoiceHistoryResponse(history: InvoiceHistoryModel?, message: String?) {
        // A null model and a Count of zero are both treated as failure, showing the retry view and
        // a server-error snackbar; message is not used.
        if(history!=null && history.Count > 0) {
            // The adapter and layout manager are assigned on each successful response, not in
            // init.
            recyclerView.adapter = adapter
            recyclerView.layoutManager = GridLayoutManager(this, 1)
            recyclerView.isNestedScrollingEnabled = false
            adapter.items = history.List
            stateLayout(1)
        }else{
            stateLayout(2)
            coordinatorHL.snackAlert(this,getString(R.string.error_server),R.color.colorRed)
        }
    }

    /**
     * State codes: 0 send, 1 receive, 2 integrate, 3 refuse; any other value shows nothing.
     */
    override fun onClickState(state: Int) {
        when(state){
            1 -> coordinatorHL.snackAlert(this,getString(R.string.invoice_state) + getString(R.string.state_recieve),R.color.colorBlack)

            2 -> coordinatorHL.snackAlert(this,getString(R.string.invoice_state) + getString(R.string.state_integrate),R.color.colorBlack)

            0 -> coordinatorHL.snackAlert(this,getString(R.string.invoice_state) + getString(R.string.state_send),R.color.colorBlack)

            3 -> coordinatorHL.snackAlert(this,getString(R.string.invoice_state) + getString(R.string.state_refuse),R.color.colorBlack)

        }
    }
    /**
     * 1 shows the result, 2 the error/retry view, and any other value the loading spinner; exactly
     * one of the three is visible.
     */
    fun stateLayout(type: Int) {

        when(type){
            // result
            1->{
                mainLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.INVISIBLE
            }
            // error
            2->{
                mainLayout.visibility = View.INVISIBLE
                refreshLayout.visibility = View.VISIBLE
                loadingPb.visibility = View.INVISIBLE
            }
            // loading
            else -> {
                mainLayout.visibility = View.INVISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.VISIBLE
            }
        }
    }
    fun refresh(){
        stateLayout(3)
        // The request runs on a background thread; its result arrives through
        // invoiceHistoryResponse, and the returned Future is ignored.
        doAsyncResult {
            ConnectionHelper.invoiceHistory(this@HistoryActivity,this@HistoryActivity,user,invoice.invoiceId)
        }
    }
}
