/*
 * Lets the user pick a supplier, choose how many invoice pages to scan, capture one QR code per
 * page with the ZXing IntentIntegrator, and send the codes with the supplier guid through
 * ConnectionHelper. onCreate builds the screen and starts a background supplier fetch, whose
 * answer comes back in getSuppliersResponse. Supplier taps, seek bar changes and page taps all
 * edit the shared qrCodes, wholesalerGuid and currentPageIndex fields, and each edit re-runs
 * checkScanFinished to show or hide the send button. stateLayout switches the main, pages and
 * suppliers panels, the refresh panel and the spinner from a state code plus one of the layout
 * constants.
 */
package com.zalreza.hubpharm.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.integration.android.IntentIntegrator
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.adapter.InvoiceQrAdapter
import com.zalreza.hubpharm.adapter.SupplierAdapter
import com.zalreza.hubpharm.data.User
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.QrCodeInvoiceResponseModel
import com.zalreza.hubpharm.model.SupplierModel
import com.zalreza.hubpharm.util.snackAlert
import org.jetbrains.anko.doAsyncResult

class IntegrationActivity : AppCompatActivity(), ConnectionHelper.IntegrationInterface, SupplierAdapter.Listener, InvoiceQrAdapter.Listener {
    /**
     * Layout selectors used as the second argument of stateLayout; the first argument is a
     * separate state code (1 loaded, 2 error, 3 loading).
     */
    val MAIN_LAYOUT = 0
    val SUPPLIERS_LAYOUT = 1  //must be differente than main
    val PAGES_LAYOUT = 2 //must be differente than main
    /**
     * Both adapters get this activity as their Listener, so supplier taps reach onClickSupplier
     * and page taps reach onClickInvoiceQr and onLongClickInvoiceQr.
     */
    val supplierAdapter = SupplierAdapter(this)
    val invoiceQrAdapter = InvoiceQrAdapter(this)

    /**
     * Assigned only when getSuppliersResponse gets a non-empty list, so onClickSupplier and
     * setSupplierAdapter depend on a successful load.
     */
    lateinit var suppliers: List<SupplierModel>
    /**
     * Set by loadUser in onCreate before loadSuppliers, which passes it to ConnectionHelper.
     */
    lateinit var user: User

    /**
     * One slot per invoice page; an empty string marks a page not yet scanned.
     */
    var qrCodes: MutableList<String> = mutableListOf()
    /**
     * Guid of the supplier picked last; reset to empty when that supplier is deselected.
     */
    var wholesalerGuid:String = ""
    /**
     * Slot that the next scan result is written to; onClickInvoiceQr sets it before each scan
     * starts.
     */
    var currentPageIndex = 1;

    var toolbar: Toolbar? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        return true
    }

    /**
     * Any item other than refresh, including the up arrow enabled in init, leaves the screen; the
     * method returns true for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.action_refresh) {
            refresh()
        } else {
            onBackPressed()
        }
        return true
    }

    /**
     * init must run first because it sets the content view that every later findViewById needs,
     * and loadUser must come before loadSuppliers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        listeners()
        loadUser()
        initSupplierAdapter()
        initInvoiceQrAdapter()
        loadSuppliers()
    }

    private fun init() {
        setContentView(R.layout.activity_integration)
        toolbar = findViewById(R.id.toolbarIntegration)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.invoice_integration)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun listeners() {
        // The send button stays hidden until checkScanFinished finds every slot filled.
        findViewById<FloatingActionButton>(R.id.fabSend).hide()
        findViewById<RelativeLayout>(R.id.refreshLayout).setOnClickListener { refresh() }
        // Fires whenever the progress changes, from the user or from code, and resizes qrCodes to
        // the new value.
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                findViewById<TextView>(R.id.seekBarProgress).text = i.toString()
                this@IntegrationActivity.updateQrCodeList(i)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<FloatingActionButton>(R.id.fabSend).setOnClickListener { sendQRCodes() }
    }

    /**
     * Reloading suppliers also resets the page controls, because getSuppliersResponse starts with
     * initPagesProgress.
     */
    private fun refresh() {
        loadSuppliers()
    }

    private fun loadUser() {
        user = StorageHelper.getUser()
    }

    /**
     * Shows the supplier loading state, then runs the request on an Anko background thread; the
     * answer arrives through the IntegrationInterface callback.
     */
    private fun loadSuppliers() {
        stateLayout(3, SUPPLIERS_LAYOUT)
        doAsyncResult {
            ConnectionHelper.getSuppliers(this@IntegrationActivity, this@IntegrationActivity, user)
        }
    }

    /**
     * Page controls are reset whether the load succeeds or fails.
     */
    override fun getSuppliersResponse(list: List<SupplierModel>?, message: String?) {
        initPagesProgress()
        // A non-null but empty list takes the error branch, which shows the refresh panel; a null
        // message there would throw on the !! below.
        if (list != null && list.isNotEmpty()) {
            stateLayout(1, SUPPLIERS_LAYOUT)
            suppliers = list
            setSupplierAdapter()
        } else {
            stateLayout(2, SUPPLIERS_LAYOUT)
            showError(message!!)
        }
    }

    /**
     * Flips the flag on the list entry, then redraws the grid.
     */
    override fun onClickSupplier(position: Int, item: SupplierModel) {
        suppliers[position].isSelected = !item.isSelected
        setSupplierAdapter()
        // This reads item after the toggle, so it follows the new state when item is the same
        // object as suppliers[position]. Selecting calls updateQrCodeList(1), which clears the
        // list and leaves one blank slot.
        if (item.isSelected) {
            stateLayout(1, PAGES_LAYOUT)
            wholesalerGuid = item.guid!!
            updateQrCodeList(1)
        } else {
            stateLayout(2, PAGES_LAYOUT)
            initPagesProgress()
            wholesalerGuid  = ""
        }
    }

    /**
     * If the bar was on another value, setting progress to 1 also fires the listener, which cuts
     * qrCodes to one blank slot.
     */
    private fun initPagesProgress() {
        stateLayout(2, PAGES_LAYOUT)
        findViewById<SeekBar>(R.id.seekBar).progress = 1
        findViewById<TextView>(R.id.seekBarProgress).text = "1"
        findViewById<FloatingActionButton>(R.id.fabSend).hide()
    }

    /* Suppliers recyleview */
    private fun initSupplierAdapter() {
        // Two-column grid; setSupplierAdapter runs this again before every list update.
        findViewById<RecyclerView>(R.id.recyclerViewSuppliers).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerViewSuppliers).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewSuppliers).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerViewSuppliers).adapter = supplierAdapter
        findViewById<RecyclerView>(R.id.recyclerViewSuppliers).setHasFixedSize(true)
    }

    /**
     * Re-runs the grid setup, then gives the adapter the current suppliers list.
     */
    private fun setSupplierAdapter() {
        initSupplierAdapter()
        supplierAdapter.items = suppliers
    }

    /* InvoiceQr adapter */
    private fun initInvoiceQrAdapter() {
        // Three-column grid with one cell per page slot.
        findViewById<RecyclerView>(R.id.recyclerViewPages).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerViewPages).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewPages).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerViewPages).adapter = invoiceQrAdapter
        findViewById<RecyclerView>(R.id.recyclerViewPages).setHasFixedSize(true)
    }

    /**
     * Keeps existing scans when the page count grows, and otherwise starts over. Example: 3 slots
     * and count 5 appends 2 blanks and keeps the 3 scans. Going from 3 to 2, or to 1, blanks every
     * slot. Count 0 leaves an empty list, which checkScanFinished does not count as finished.
     */
    private fun updateQrCodeList(count: Int) {
        // The range is computed once before the loop, so the appends do not extend it. With size 3
        // and count 5 it is 4..5, which adds two slots.
        if (count > qrCodes.size && count > 1) {
            for (i in qrCodes.size + 1..count)
                qrCodes.add("")
        } else {
            qrCodes.clear()
            for (i in 1..count)
                qrCodes.add("")
        }
        setInvoiceQrAdapter()
    }
    /**
     * Every change to qrCodes goes through here, so the send button's visibility always matches
     * the current slots.
     */
    private fun setInvoiceQrAdapter(){
        initInvoiceQrAdapter()
        invoiceQrAdapter.items = qrCodes
        checkScanFinished()
    }

    /**
     * The scan result comes back asynchronously in onActivityResult, which uses the position
     * stored here.
     */
    override fun onClickInvoiceQr(position: Int, item: String) {
        currentPageIndex = position
        scanCameraAction()
    }

    /**
     * Blanking a slot makes checkScanFinished hide the send button again.
     */
    override fun onLongClickInvoiceQr(position: Int, item: String) {
        qrCodes[position] = ""
        setInvoiceQrAdapter()
    }

    /**
     * Sound is turned off, and the scan screen may rotate with the device.
     */
    private fun scanCameraAction() {
        val integrator = IntentIntegrator(this)
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES)
        integrator.setPrompt("")
        integrator.setOrientationLocked(false)
        integrator.setBeepEnabled(false)
        integrator.setBarcodeImageEnabled(true)
        // This call sets the formats the scanner uses, after the one-dimensional setting above, so
        // QR codes are what it looks for.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
        integrator.initiateScan()
    }

    /**
     * parseActivityResult returns null for results that IntentIntegrator did not start; those take
     * the else branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null contents means the scan was cancelled: an error snackbar is shown and the slot
        // keeps its old value.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {

            //if the scan was cancelled
            if (result.contents == null) {
                showError(getString(R.string.op_cancled))
            } else {
                // currentPageIndex must still be a valid index into qrCodes when the result
                // arrives.
                qrCodes[currentPageIndex] = result.contents!!
            }
            setInvoiceQrAdapter()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The send button is shown only when there are slots and every one holds a scanned value.
     */
    private fun checkScanFinished(){
        var isScanFinished = qrCodes.isNotEmpty()
        for (qr in qrCodes)
            if(qr.isEmpty())
                isScanFinished = false
        if(isScanFinished)
            findViewById<FloatingActionButton>(R.id.fabSend).show()
        else
            findViewById<FloatingActionButton>(R.id.fabSend).hide()
    }

    /**
     * Hides the main panel behind the spinner and sends the slots, the guid and the user on a
     * background thread; the answer comes back in sendQRCodesResponse.
     */
    private fun sendQRCodes() {
        stateLayout(3, MAIN_LAYOUT)
        doAsyncResult {
            ConnectionHelper.sendQRCodes(this@IntegrationActivity, qrCodes,wholesalerGuid, this@IntegrationActivity, user)
        }
    }

    /**
     * Only state 2 counts as success. States 1 and 3 to 8 show a red error, and any other value
     * shows no message but still restores the main panel.
     */
    override fun sendQRCodesResponse(response: QrCodeInvoiceResponseModel?, message: String?) {
        if (response != null) {
            when (response.state) {
                1 -> showError(getString(R.string.qr_response_invoice_already_exists))
                2 -> showEndMessage( getString(R.string.qr_response_integrage_success))
                3 -> showError(getString(R.string.qr_response_mal_formatted_file))
                4 -> showError(getString(R.string.qr_response_unkonwn_server_error))
                5 -> showError(getString(R.string.qr_response_file_not_found))
                6 -> showError(getString(R.string.qr_response_more_than_one_invoice_scanned))
                7 -> showError(getString(R.string.qr_response_wrong_wholesaler_id))
                8 -> showError(getString(R.string.qr_response_missing_pages))
            }
            // This also runs after a success, while the done animation is playing.
            stateLayout(1, MAIN_LAYOUT)
        } else {
            stateLayout(2, MAIN_LAYOUT)
            showError(message!!)
        }
    }

    /**
     * Shows a green snackbar, then plays the done animation; when it ends, onBackPressed closes
     * the screen.
     */
    private fun showEndMessage(message:String){

        val layout = findViewById<CoordinatorLayout>(R.id.coordinator)
        layout.snackAlert(this, message, R.color.colorGreen)
        // Loads the animation named done.json from the app's assets.
        findViewById<LottieAnimationView>(R.id.doneAnimation).setAnimation("done.json")
        findViewById<LottieAnimationView>(R.id.doneAnimation).addAnimatorListener(object :Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
                onBackPressed()
            }
            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        findViewById<LottieAnimationView>(R.id.doneAnimation).playAnimation()
    }
    /**
     * Red snackbar on the coordinator layout.
     */
    private fun showError(message: String) {
        val layout = findViewById<CoordinatorLayout>(R.id.coordinator)
        layout.snackAlert(this, message, R.color.colorRed)
    }

    /**
     * Layout values that match no branch change nothing. For example, loadSuppliers calls (3,
     * SUPPLIERS_LAYOUT), which hides suppliers, pages and refresh and shows the spinner. A
     * successful load then calls (1, SUPPLIERS_LAYOUT), and pages stays hidden until a supplier is
     * picked.
     */
    private fun stateLayout(state: Int, layout: Int) {
        when (state) {
            1 -> { // loaded
                when (layout) {
                    MAIN_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.mainLayout).visibility = View.VISIBLE
                    }
                    PAGES_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.pagesLayout).visibility = View.VISIBLE
                    }
                    SUPPLIERS_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.suppliersLayout).visibility = View.VISIBLE
                    }
                }
                // For every layout, the loaded state hides both the refresh panel and the spinner.
                findViewById<RelativeLayout>(R.id.refreshLayout).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.loadingPb).visibility = View.INVISIBLE
            }
            2 -> { // error
                when (layout) {

                    MAIN_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.mainLayout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.loadingPb).visibility = View.INVISIBLE
                    }
                    PAGES_LAYOUT -> {
                        // For the pages panel, error and loading only hide it; the spinner and
                        // refresh panel are left alone.
                        findViewById<RelativeLayout>(R.id.pagesLayout).visibility = View.INVISIBLE
                    }
                    SUPPLIERS_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.suppliersLayout).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.loadingPb).visibility = View.INVISIBLE
                    }
                }
            }
            3 -> { //loading
                when (layout) {

                    MAIN_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.loadingPb).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.mainLayout).visibility = View.INVISIBLE
                    }
                    PAGES_LAYOUT -> {
                        findViewById<RelativeLayout>(R.id.pagesLayout).visibility = View.INVISIBLE
                    }
                    SUPPLIERS_LAYOUT -> {
                        // Supplier loading also hides the pages panel, so a stale page grid is
                        // never shown during a reload.
                        findViewById<RelativeLayout>(R.id.suppliersLayout).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.pagesLayout).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.refreshLayout).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.loadingPb).visibility = View.VISIBLE
                    }
                }

            }
        }
    }
}
