/*
 * Shows one invoice, received as a serialized extra, with its detail lines in a searchable list, a
 * totals header and a collapsing app bar. onCreate builds the layout, wires listeners and loads
 * the user, then reads the extra, which starts refresh. refresh shows the loading state and
 * getDetails either reuses stored details or fetches them in the background. Either way the result
 * reaches invoiceDeatailResponse, which reloads the details from StorageHelper and hands off to
 * setAdapter to fill the list, title and totals. invoiceDetail holds the full list, and tmpList
 * holds the filtered subset that feeds the adapter, the title count and fabTop.
 */
package com.zalreza.hubpharm.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.adapter.InvoiceDetailAdapter
import com.zalreza.hubpharm.data.Invoice
import com.zalreza.hubpharm.data.InvoiceDetail
import com.zalreza.hubpharm.data.User
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.util.snackAlert
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_invoice.*
import org.jetbrains.anko.doAsyncResult

class InvoiceActivity : AppCompatActivity(), ConnectionHelper.DetailInterface, InvoiceDetailAdapter.InvoiceDetailAdapterListener {

    lateinit var user: User
    lateinit var invoice: Invoice
    /**
     * Full detail list for the invoice, replaced on each successful response; setFilter reads it
     * and appBarTitle compares counts against its size.
     */
    var invoiceDetail: MutableList<InvoiceDetail> = ArrayList()
    /**
     * Filtered subset, cleared and refilled in place by setFilter; its size decides the collapsed
     * title count and whether fabTop appears.
     */
    var tmpList: MutableList<InvoiceDetail> = ArrayList()
    var toolbar: Toolbar? = null
    /**
     * Built once with this activity; setAdapter attaches it to the RecyclerView and filterList
     * replaces its items.
     */
    val adapter = InvoiceDetailAdapter(this)
    /**
     * Compared with the absolute app bar offset; a match (offset 0) hides fabTop and puts the
     * reference back as title.
     */
    val BAR_COLLAPSED = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run first, because listeners looks up views that exist only after
        // setContentView.
        init()
        listeners()
        loadUser()
        // Runs after loadUser because it calls refresh, and a server fetch in getDetails passes
        // user.
        readExtras()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.toolbar_menu_search, menu)

        val searchItem = menu!!.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.isIconifiedByDefault = false
        // Only a submit or an emptied query filters; emptying also hides the keyboard and restores
        // the full list, while other edits do nothing yet.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filterList(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    MediaHelper.hideSoftKeyboard(this@InvoiceActivity, currentFocus)
                    filterList(newText)
                }
                return false
            }
        })

        // Expanding the search item opens the keyboard and focuses the search field; collapsing
        // closes the keyboard.
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                MediaHelper.showSoftKeyboard(this@InvoiceActivity, currentFocus)
                item.actionView?.requestFocus()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                MediaHelper.hideSoftKeyboard(this@InvoiceActivity, currentFocus)
                return true
            }
        })

        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> refresh()
            R.id.action_search -> super.onOptionsItemSelected(item)
            else -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)

    }

    fun init() {
        setContentView(R.layout.activity_invoice)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.invoice)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun listeners() {
        val context = this

        findViewById<FloatingActionButton>(R.id.fabHistory).setOnClickListener {
            val intent = Intent(context, HistoryActivity::class.java)
            intent.putExtra("extrasInvoice", invoice)
            context.startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.refreshLayout).setOnClickListener {
            refresh()
        }

        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // With the app bar fully scrolled away the title shows the filtered count. For
                // example, 12 of 20 rows shown gives "12 <product_list> *" and fabTop, since 12
                // exceeds 8.
                if (Math.abs(verticalOffset) == appBarLayout.totalScrollRange) {
                    val size = tmpList.size
                    if (tmpList.size > 8)
                        fabTop.show()
                    appBarTitle(size, false)
                } else if (Math.abs(verticalOffset) == BAR_COLLAPSED) {
                    fabTop.hide()
                    val size = tmpList.size
                    appBarTitle(size, true)
                }
            }
        })

        fabTop.setOnClickListener {
            // Scrolls the NestedScrollView holding the list back to its top.
            nestedView.scrollTo(0, 0)
        }

    }

    fun loadUser() {
        user = StorageHelper.getUser()
    }

    fun readExtras() {
        val extras = intent.extras
        // Same key that fabHistory uses to pass the invoice on; any non-Invoice value only shows
        // an error snackbar and no loading starts.
        val e = extras!!.getSerializable("extrasInvoice")
        if (e is Invoice) {
            invoice = e
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
            refresh()
        } else
            coordinatorIL.snackAlert(this, getString(R.string.error_unknown), R.color.colorRed)
    }

    override fun invoiceDeatailResponse(count: Int, message: String?) {
        if (count > 0) {
            // The count only gates this branch; the details are reread from storage by invoiceId.
            // A count of 0 shows the retry screen, whose tap calls refresh.
            invoiceDetail = StorageHelper.getInvoiceDetail(invoice.invoiceId)
            setAdapter()
        } else {
            stateLayout(2)
            coordinatorIL.snackAlert(this, getString(R.string.error_server), R.color.colorRed)
        }
    }

    override fun onClick(designation: String) {
        coordinatorIL.snackAlert(this, designation, R.color.colorBlack)
    }

    override fun onClickQuantity(quantity: String) {
        coordinatorIL.snackAlert(this, getString(R.string.detail_quantity) + quantity, R.color.colorBlack)
    }

    override fun onClickAmount(amount: String) {
        coordinatorIL.snackAlert(this, getString(R.string.detail_amount) + amount, R.color.colorBlack)
    }

    // 1: content shown, 2: retry screen, anything else: loading
    fun stateLayout(state: Int) {
        when (state) {
            1 -> {
                mainLayout.visibility = View.VISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.INVISIBLE
                fabHistory.show()
            }
            2 -> {
                mainLayout.visibility = View.INVISIBLE
                refreshLayout.visibility = View.VISIBLE
                loadingPb.visibility = View.INVISIBLE
                fabHistory.hide()
            }
            else -> {
                mainLayout.visibility = View.INVISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.VISIBLE
                fabHistory.hide()
            }
        }
    }

    fun appBarTitle(count: Int, isRef: Boolean) {
        // Marks the title when the list is filtered
        val asterisk = if (count != invoiceDetail.size) " *" else ""

        if (isRef)
            collapsingToolbar.title = invoice.reference.toString()
        else
            collapsingToolbar.title = "$count " + getString(R.string.product_list) + asterisk
    }

    fun calculTotal() {

        // Invoice fields come from the extra, but the four totals come from the first detail row,
        // so this runs only from setAdapter once details are loaded.
        ref.text = invoice.reference
        customer.text = invoice.customerName
        date.text = ArrayHelper.dateToString(invoice.date, "dd/MM/yyyy")

        if (invoice.dateDeadline != null)
            deadline.text = ArrayHelper.dateToString(invoice.dateDeadline, "dd/MM/yyyy")
        else {
            deadline.visibility = View.GONE
            deadlineT.visibility = View.GONE
        }
        // Each amount is turned into display text by ArrayHelper.bigDecimalToString.
        total.text = ArrayHelper.bigDecimalToString(invoiceDetail[0].totalHT)
        tva.text = ArrayHelper.bigDecimalToString(invoiceDetail[0].totalTVA)
        remise.text = ArrayHelper.bigDecimalToString(invoiceDetail[0].remise)
        netPay.text = ArrayHelper.bigDecimalToString(invoiceDetail[0].montantTTC)

    }

    fun filterList(search: String) {
        setFilter(search)
        adapter.items = tmpList.toList()
        appBarTitle(tmpList.size, true)
    }

    fun setFilter(search: String) {
        // tmpList is cleared and refilled in place, so the adapter is handed a copy: given the
        // same instance, it would find no change to show.
        tmpList.clear()
        for (item in invoiceDetail) {
            // Designation and query are both lowercased before matching, and an empty query keeps
            // every item.
            if (ArrayHelper.contains(item.designation!!.toLowerCase(), search.toLowerCase()) || search.length == 0)
                tmpList.add(item)
        }
        // Every filter pass, including the reset from setAdapter, reports the match count in a
        // snackbar.
        coordinatorIL.snackAlert(this, tmpList.size.toString() + " " + getString(R.string.product_list), R.color.colorBlack)
    }

    fun refresh() {
        // The reference is shown as title right away, before any details are loaded.
        collapsingToolbar.title = invoice.reference
        // 3 falls through to the loading branch of stateLayout.
        stateLayout(3)
        fabHistory.hide()
        getDetails()
    }

    // Uses the stored details when present, otherwise fetches them from the server
    fun getDetails() {
        // When stored details exist, the callback runs at once on the main thread. Otherwise
        // ConnectionHelper runs in the background with this activity as both context and
        // DetailInterface callback.
        val size = StorageHelper.getInvoiceDetailSize(invoice.invoiceId)
        if (size > 0)
            invoiceDeatailResponse(size, "")
        else
            doAsyncResult {
                ConnectionHelper.invoiceDetails(this@InvoiceActivity, this@InvoiceActivity, user, invoice.invoiceId)
            }
    }

    fun setAdapter() {
        // Layout manager, animator and adapter are set again on every successful response.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        // An empty query refills tmpList with every detail and gives the adapter a copy.
        filterList("")
        appBarTitle(invoiceDetail.size, true)
        calculTotal()
        // Content becomes visible only after the list, title and totals are filled.
        stateLayout(1)
    }
}
