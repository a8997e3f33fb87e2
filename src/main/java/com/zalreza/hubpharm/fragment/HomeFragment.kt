/*
 * Shows the current user's invoices as a list. On start and on each refresh it checks
 * connectivity, then asks ConnectionHelper to fetch invoices for the stored filter's date range.
 * When the reply arrives in invoicesResponse, it reads the invoices from local storage on a
 * background thread and shows them on the UI thread. stateLayout switches the screen between the
 * list, the refresh panel and a loading spinner, and updates the period label each time. After
 * every invoice reply, a Firebase token that is not yet marked as updated is sent to the server,
 * and sendTokenToServerResponse records the outcome.
 */
package com.zalreza.hubpharm.fragment

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.SearchView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.activity.FilterActivity
import com.zalreza.hubpharm.activity.IntegrationActivity
import com.zalreza.hubpharm.activity.InvoiceActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.adapter.InvoiceAdapter
import com.zalreza.hubpharm.data.Filter
import com.zalreza.hubpharm.data.Invoice
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.FragmentHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.FirebaseTokenModel
import com.zalreza.hubpharm.model.InvoicePeriodModel
import com.zalreza.hubpharm.model.InvoiceStatesModel
import com.zalreza.hubpharm.model.InvoicesModel
import com.zalreza.hubpharm.model.SuccessModel
import com.zalreza.hubpharm.util.loadUrl
import com.zalreza.hubpharm.util.snackAlert

import kotlinx.android.synthetic.main.fragment_home.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.uiThread

/**
 * Receives ConnectionHelper replies through MainInterface and invoice taps through the adapter
 * listener. The adapter is built with this fragment as its listener when the fields are set up.
 */
class HomeFragment : Fragment(), ConnectionHelper.MainInterface, InvoiceAdapter.InvoiceAdapterListener {

    /**
     * Assigned only in invoiceCountResponse, so reading it before a successful count reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invoicePeriodModel: InvoicePeriodModel
    /**
     * Reloaded from StorageHelper by both configFilter and getInvoices, so it always reflects the
     * last stored filter.
     */
    lateinit var filter: Filter

    /**
     * Created once per fragment instance, attached in initAdapter, and given new items by each
     * non-empty database load.
     */
    val adapter = InvoiceAdapter(this)
    var tmpList: List<Invoice> = ArrayList()
    /**
     * Holds the last list loaded from the database; its size decides whether fabTop appears when
     * the app bar collapses.
     */
    var invoices: List<Invoice> = ArrayList()

    val TAG = "HomeFragment"
    /**
     * Compared with the absolute app bar offset, where 0 is the fully expanded position.
     */
    val BAR_COLLAPSED = 0


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Inflates the toolbar menu that holds the search, filter, refresh and integrate items
        // handled below.
        activity!!.menuInflater.inflate(R.menu.toolbar_menu_filter, menu)

        // This needs the host to be MainActivity, listCustomers to be set and
        // selectedEnterprise to be a valid index, or it throws.
        val customer = (activity as MainActivity).listCustomers[(activity as MainActivity).selectedEnterprise]

        // Hide integration for customers of pharmaceutical type 2
        if (customer.pharmaceuticalType != null)
            // Only the value 2 hides the integrate item; null or any other value leaves it as the
            // menu defines it.
            if (customer.pharmaceuticalType == 2)
                menu.findItem(R.id.action_integrate).isVisible = false

        val searchItem = menu.findItem(R.id.action_search)
        val searchView: SearchView = searchItem.actionView as SearchView
        val searchManager = (activity as MainActivity)
            .getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // Points the SearchView at the host activity's searchable configuration and keeps it
        // expanded instead of collapsed to an icon.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchView.setIconifiedByDefault(false)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Typing only logs; the list is filtered only on submit. Returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty())
                    Log.e(TAG, "---> Taping")

                return false
            }

            // A non-empty query filters the local invoices: submitting "abc" calls
            // getInvoicesFromDatabase(true, "abc"). An empty submit passes null, which reloads all
            // of the customer's invoices.
            override fun onQueryTextSubmit(query: String): Boolean {
                Log.e(TAG, "---> Submit")
                if (query.isNotEmpty())
                    getInvoicesFromDatabase(true, query)
                else
                    getInvoicesFromDatabase(true, null)

                return false
            }
        })

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Opening the search shows the keyboard and moves focus to the search field. Returning
            // true lets the item expand.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                MediaHelper.showSoftKeyboard(context, activity!!.currentFocus)

                val v = item.actionView
                v?.requestFocus()

                return true
            }

            // Closing the search hides the keyboard and reloads the unfiltered list, so search
            // results do not stay on screen after the search is closed.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                MediaHelper.hideSoftKeyboard(context, activity!!.currentFocus)

                getInvoicesFromDatabase(true, null)
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Runs the action for each known item. The method always returns the base class result,
        // even for items handled here.
        when (item.itemId) {
            R.id.action_filter -> toFilter()
            R.id.action_refresh -> refresh()
            R.id.action_integrate -> toIntegrate()
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * init runs before listeners. Both touch views inflated in onCreateView, so neither can run
     * any earlier.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()
        listeners()
    }

    override fun onResume() {
        Log.e(TAG, "---> onResume")
        super.onResume()
    }

    private fun init() {
        Log.e(TAG, "---> Init")

        // The adapter is attached before refresh starts a fetch, so the first load already has a
        // list to fill.
        setHasOptionsMenu(true)

        // List view initialization for the list of invoices
        initAdapter()

        // refreshing the content
        refresh()
    }

    private fun listeners() {

        // Create and start animation effect for alertView
        alertIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink))

        refreshLayout.setOnClickListener { refresh() }

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // The offset grows more negative as the bar collapses. With a totalScrollRange of
                // 300, an offset of -300 takes the collapsed branch and 0 takes the expanded
                // branch. Offsets in between change nothing.
                val scrollRange = Math.abs(offset)
                if (scrollRange == appBarLayout.totalScrollRange) {
                    // Show ToTop button
                    if (invoices.size > 4)
                        fabTop.show()

                    collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))
                } else if (scrollRange == BAR_COLLAPSED) {
                    fabTop.hide()

                    collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
                }
            }
        })

        fabTop.setOnClickListener { scrollToTop() }

        alertIv.setOnClickListener { toAlert() }
    }

    /**
     * getInvoiceCount
     */

    private fun getInvoiceCount() {
        // The result is ignored here; the count arrives through invoiceCountResponse.
        doAsyncResult { ConnectionHelper.invoiceCount(context, this@HomeFragment, (activity as MainActivity).user) }
    }

    override fun invoiceCountResponse(facturesModel: InvoicePeriodModel?, message: String) {
        // Skips all UI work if the fragment is no longer in a usable state when the reply arrives.
        if (FragmentHelper.isSafeFragment(this)) {
            if (facturesModel != null) {
                // Number of Customer's invoices
                this.invoicePeriodModel = facturesModel
            } else {
                // send warning message
                coordinatorHL.snackAlert(context!!, message, R.color.colorRed)
            }
        }
    }

    override fun sendTokenToServerResponse(success: SuccessModel, message: String?) {
        Log.d("MyFirebaseIIDService", "New Token update state response: " + success.result)
        // The token is marked as updated only when the server returns a result. Otherwise it stays
        // pending, so updateFirebaseToken sends it again after the next invoice reply.
        if (success.result != null)
            StorageHelper.updateFirebaseTokenState(true)
    }

    override fun onClick(invoice: Invoice) {
        val intent = Intent(context, InvoiceActivity::class.java)
        // The invoice travels to InvoiceActivity under the "extrasInvoice" key.
        intent.putExtra("extrasInvoice", invoice)
        startActivity(intent)
    }

    override fun onClickState(state: Int) {
        // States 0 to 3 each show the state label followed by their name; any other value shows
        // nothing.
        when (state) {
            0 -> coordinatorHL.snackAlert(context!!, getString(R.string.invoice_state) + getString(R.string.state_send), R.color.colorBlack)
            1 -> coordinatorHL.snackAlert(context!!, getString(R.string.invoice_state) + getString(R.string.state_recieve), R.color.colorBlack)
            2 -> coordinatorHL.snackAlert(context!!, getString(R.string.invoice_state) + getString(R.string.state_integrate), R.color.colorBlack)
            3 -> coordinatorHL.snackAlert(context!!, getString(R.string.invoice_state) + getString(R.string.state_refuse), R.color.colorBlack)
            else -> {
            }
        }
    }

    override fun onClickDeadline(deadline: String) {
        coordinatorHL.snackAlert(context!!, getString(R.string.net_deadline) + deadline, R.color.colorPrimaryLight)
    }

    internal fun stateLayout(state: Int) {
        // Runs before every visibility change so the period label always matches the stored
        // filter.
        configFilter()

        when (state) {
            // State 1 shows the list, state 2 shows the refresh panel, and any other value shows
            // the spinner and hides fabTop. The last case leaves coordinatorHL as it was.
            1 -> {
                coordinatorHL.visibility = View.VISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.GONE
            }
            2 -> {
                coordinatorHL.visibility = View.INVISIBLE
                refreshLayout.visibility = View.VISIBLE
                loadingPb.visibility = View.GONE
            }
            else -> {
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.VISIBLE
                fabTop.hide()
            }
        }
    }

    private fun refresh() {
        Log.e(TAG, "---> refresh")

        coverIv.loadUrl(context!!, "cover.jpg", R.drawable.nav_menu_header_bg)

        scrollToTop()
        // The alert banner follows the flag stored by StorageHelper.
        if (StorageHelper.isAlert())
            alertLayout.visibility = View.VISIBLE
        else
            alertLayout.visibility = View.INVISIBLE

        // When offline, no fetch starts and the list is not reloaded; only the refresh panel and a
        // red warning are shown.
        if (ConnectionHelper.checkInternet(context)) {
            stateLayout(3)
            getInvoices()
        } else {
            stateLayout(2)
            coordinatorHL.snackAlert(context!!, getString(R.string.no_internet), R.color.colorRed)
        }
    }

    /**
     * Request code 37 must match the check in onActivityResult. Only RESULT_OK triggers a refresh,
     * so a cancelled filter screen leaves the list unchanged.
     */
    private fun toFilter() = startActivityForResult(Intent(context, FilterActivity::class.java), 37)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    private fun toAlert() {
        (activity as MainActivity).toAlert()
    }

    private fun toIntegrate() = startActivity(Intent(context, IntegrationActivity::class.java))

    /**
     * Resets both the nested scroll position and the app bar, because either alone would leave
     * part of the header scrolled away.
     */
    private fun scrollToTop() {
        nestedView.scrollTo(0, 0)
        appBarLayout.setExpanded(true, true)
    }

    private fun configFilter() {
        filter = StorageHelper.getFilter()

        // Periods 1 to 5 map to labels, and any other value leaves the label unchanged. Period 4
        // shows the custom start and end dates as dd/MM/yyyy.
        when (filter.period) {
            1 -> periodText.setText(R.string.today)
            2 -> periodText.setText(R.string.last_07)
            3 -> periodText.setText(R.string.last_30)
            4 -> periodText.text = "De " + ArrayHelper.dateToString(filter.periodStart, "dd/MM/yyyy") + " à " + ArrayHelper.dateToString(filter.periodEnd, "dd/MM/yyyy")
            5 -> periodText.setText(R.string.all_dates)
        }
    }

    /**
     * getInvoices
     */

    private fun getInvoices() {
        Log.e(TAG, "---> getInvoices")

        this.filter = StorageHelper.getFilter()

        // Dates are sent as dd-MM-yyyy, unlike the dd/MM/yyyy used in the on-screen label.
        val startDate = ArrayHelper.dateToString(filter.periodStart, "dd-MM-yyyy")
        val endDate = ArrayHelper.dateToString(filter.periodEnd, "dd-MM-yyyy")

        // Runs the request off the UI thread and ignores its return value; the reply comes back
        // through invoicesResponse.
        doAsyncResult {
            ConnectionHelper.invoiceListFromTo(
                context,
                this@HomeFragment,
                StorageHelper.getUser(),
                startDate,
                endDate
            )
        }
    }

    override fun invoicesResponse(invoicesModel: InvoicesModel?, message: String?) {
        Log.e(TAG, "---> getInvoicesResponse")

        if (FragmentHelper.isSafeFragment(this)) {
            // Either branch still reads the local database, so stored invoices appear even when
            // the server returns none or fails.
            if (invoicesModel != null && invoicesModel.Count > 0)
                getInvoicesFromDatabase(true, null)
            else
                getInvoicesFromDatabase(false, null)

            // Called after every invoice reply that passes the fragment check, so a pending token
            // is retried on each refresh.
            updateFirebaseToken()
        }
    }

    /**
     * getInvoiceStates
     */

    private fun getInvoiceStates() {
        Log.e(TAG, "---> getInvoiceStates")
        doAsyncResult {
            ConnectionHelper.invoiceStates(context, this@HomeFragment, StorageHelper.getUser())
        }
    }

    override fun invoiceStatesResponse(invoiceStateModel: InvoiceStatesModel?, message: String?) {
        Log.e(TAG, "---> getInvoiceStatesResponse")
        // Only a non-empty state reply reloads the list.
        if (invoiceStateModel != null && invoiceStateModel.Count > 0)
            getInvoicesFromDatabase(true, null)
    }

    private fun initAdapter() {
        Log.e(TAG, "---> initAdapter")

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    /**
     * Get Invoices From Database
     */

    private fun getInvoicesFromDatabase(refresh: Boolean, query: String?) {
        Log.e(TAG, "---> getInvoicesFromDatabase")

        doAsync {
            // Get invoices from Database; each load shows its own result, as two may overlap.
            val found = StorageHelper.getInvoices(StorageHelper.getUser().customerCode, query)

            uiThread {
                // The user may have left the screen while the query ran.
                if (view == null) return@uiThread
                invoices = found
                // A non-empty result replaces the adapter items and shows the list. An empty one
                // shows the refresh panel instead, and the count becomes 0.
                val count: Int = if (invoices.isNotEmpty()) {
                    adapter.items = invoices
                    stateLayout(1)
                    invoices.size
                } else {
                    stateLayout(2)
                    0
                }

                // Update toolbar Title
                collapsingToolbar.title = count.toString() + " " + getString(R.string.invoice_list)
                collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
                collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
            }
        }
    }

    /**
     * updateFirebaseToken
     */

    private fun updateFirebaseToken() {
        val newFirebaseToken = StorageHelper.getFirebaseToken()
        // Nothing is sent when no token is stored or when it is already marked as updated.
        if (newFirebaseToken != null && !newFirebaseToken.isUpdated) {
            // building the body of the firebase token form and sending it to the server
            if (newFirebaseToken.oldToken.isEmpty()) {
                // Create new token
                Log.d("MyFirebaseIIDService", "New Token create call")

                val firebaseTokenModel = FirebaseTokenModel(newFirebaseToken.newToken, null, null)

                doAsyncResult {
                    ConnectionHelper.setUserFirebaseToken(context, this@HomeFragment, StorageHelper.getUser(), firebaseTokenModel)
                }

            } else {
                // Update existing token
                Log.d("MyFirebaseIIDService", "New Token update call")

                val firebaseTokenModel = FirebaseTokenModel(null, newFirebaseToken.oldToken, newFirebaseToken.newToken)

                doAsyncResult {
                    ConnectionHelper.updateUserFirebaseToken(context, this@HomeFragment, StorageHelper.getUser(), firebaseTokenModel)
                }
            }

        } else
            Log.d("MyFirebaseIIDService", "don't update")
    }
}
