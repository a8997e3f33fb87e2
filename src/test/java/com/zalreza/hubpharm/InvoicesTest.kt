/*
 * Tests the signed-in app's home invoice list, filter screen, alerts, invoice detail and history
 * screens in Robolectric, comparing what they show with the server's fixed data and the calls it
 * recorded. Helpers combine into the flows: menu taps a toolbar item and idles, filter opens
 * FilterActivity from that tap and hands its result code back to the home screen, pickDate
 * confirms the most recent date dialog, and openInvoice starts the detail screen from a home row.
 * Expected dates are computed from the current time with day, so the assertions do not depend on
 * the day the tests run.
 */
package com.zalreza.hubpharm

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalreza.hubpharm.activity.FilterActivity
import com.zalreza.hubpharm.activity.HistoryActivity
import com.zalreza.hubpharm.activity.InvoiceActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.fragment.AlertFragment
import com.zalreza.hubpharm.helper.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A tall screen lets each RecyclerView lay out every row, so childCount equals the number of
 * items.
 */
@Config(qualifiers = "h1600dp")
class InvoicesTest : AppTest() {

    /**
     * Reads the reference text of each row that has been laid out. Other lists can be read by
     * passing their id.
     */
    private fun references(activity: Activity, list: Int = R.id.recyclerView): List<String> {
        val recycler = activity.findViewById<RecyclerView>(list)!!
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.reference)!!.text.toString() }
    }

    private fun rows(activity: Activity): List<View> {
        val recycler = activity.findViewById<ViewGroup>(R.id.recyclerView)!!
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun menu(activity: Activity, item: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(item, 0)
        // Waits 300 ms so the menu action can finish and redraw before any assertion.
        idleUntil(300) { false }
    }

    /**
     * A negative daysAgo gives a future date, so day(-30) is 30 days ahead. The Long literal keeps
     * the product from overflowing: 25 × 86 400 000 is about 2.16 billion, which is more than an
     * Int can hold.
     */
    private fun day(daysAgo: Int, pattern: String = "dd-MM-yyyy"): String =
        SimpleDateFormat(pattern).format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))

    /** Opens the filter screen from the home toolbar, lets [choose] set it, and hands its result back. */
    private fun filter(main: MainActivity, choose: FilterActivity.() -> Unit) {
        menu(main, R.id.action_filter)
        // The request intent is captured so FilterActivity can be built with exactly what the home
        // screen sent.
        val request = shadowOf(main).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request.intent).setup().get()
        filter.choose()
        filter.findViewById<View>(R.id.setButton)!!.performClick()
        assertTrue(filter.isFinishing)
        // Only the result code is passed back, with no data Intent. The home screen reacts to the
        // code alone.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).resultCode, null)
    }

    private fun pickDate(activity: Activity, field: Int, daysAgo: Int) {
        activity.findViewById<View>(field)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
        // Calendar months count from 0, the same as DatePickerDialog's month argument, so the
        // value is passed through unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
    }

    private fun openInvoice(main: MainActivity, index: Int): InvoiceActivity {
        rows(main)[index].performClick()
        val invoice = started(main, InvoiceActivity::class.java).get()
        // Waits for the detail lines or the retry view, so tests of success and of failure can
        // both use this helper.
        idleUntil { invoice.findViewById<RecyclerView>(R.id.recyclerView)!!.childCount > 0 || invoice.findViewById<View>(R.id.refreshLayout)!!.isShown }
        return invoice
    }

    @Test
    fun homeListsTheInvoicesOfTheFilterPeriod() {
        val main = signInHome()
        assertTrue(server.calls.contains("GET api/facture/received"))
        // Newest first: 1003, then 1002, then 1001.
        assertEquals(listOf("FA-2026-1003", "FA-2026-1002", "FA-2026-1001"), references(main))
        assertEquals("3 factures", main.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)!!.title.toString())
        // The three received invoices are also stored locally under customer code PH001.
        assertEquals(3, StorageHelper.getInvoices("PH001", null).size)

        rows(main)[2].findViewById<View>(R.id.state)!!.performClick()
        assertSnackbar(main, main.getString(R.string.invoice_state) + main.getString(R.string.state_recieve))
        rows(main)[2].findViewById<View>(R.id.deadline)!!.performClick()
        // The deadline of the third row is 30 days ahead, in the snackbar's dd/MM/yyyy format.
        assertSnackbar(main, main.getString(R.string.net_deadline) + day(-30, "dd/MM/yyyy"))

        // refresh reloads
        val calls = server.calls.size
        // The call count taken before the refresh proves that a new request was made, not just a
        // redraw of the same list.
        menu(main, R.id.action_refresh)
        assertTrue(idleUntil { server.calls.size > calls && references(main).size == 3 })
    }

    @Test
    fun noConnectionShowsTheRetryView() {
        val main = signInHome()
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the app see no connection before the refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        menu(main, R.id.action_refresh)
        assertTrue(main.findViewById<View>(R.id.refreshLayout)!!.isShown)
        assertEquals(main.getString(R.string.no_internet), snackbarText(main))
    }

    @Test
    fun toTopButtonOnALongList() {
        val main = signInHome()
        filter(main) { findViewById<View>(R.id.radioButtonMonth)!!.performClick() }
        // The month period lists nine invoices, enough to scroll.
        assertTrue(idleUntil { references(main).size == 9 })
        val fabTop = main.findViewById<FloatingActionButton>(R.id.fabTop)!!
        // Collapsing the app bar without animation is what brings up the to-top button.
        main.findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(false, false)
        assertTrue(idleUntil { fabTop.isShown })
        fabTop.performClick()
        assertTrue(idleUntil { !fabTop.isShown })
        // The tap scrolls the content back to 0 and hides the button.
        assertEquals(0, main.findViewById<View>(R.id.nestedView)!!.scrollY)
    }

    @Test
    fun searchKeepsMatchingReferencesUntilCollapsed() {
        val main = signInHome()
        val search = main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("1002", true)
        assertTrue(idleUntil { references(main) == listOf("FA-2026-1002") })
        search.collapseActionView()
        // Collapsing the search restores all three rows.
        assertTrue(idleUntil { references(main).size == 3 })
    }

    @Test
    fun leavingWhileASearchRunsIsHarmless() {
        val controller = signIn("pharmacie@hubpharm.test", "Pharma2026", MainActivity::class.java)
        assertTrue(idleUntil { references(controller.get()).size == 3 })
        val search = controller.get().findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("1002", true)
        // The activity is destroyed while the submitted search may still be running. The idle lets
        // any pending work finish, and the test passes if nothing throws.
        controller.pause().stop().destroy()
        idleUntil(1_000) { false }
    }

    @Test
    fun filterPeriodsAndStatesRefreshTheList() {
        val main = signInHome()
        assertTrue(main.findViewById<View>(R.id.alertLayout)!!.isShown)

        filter(main) {
            findViewById<View>(R.id.radioButtonMonth)!!.performClick()
            // Checking these boxes leaves eight of the nine month invoices. FA-2026-1005 is the
            // one that drops out.
            findViewById<View>(R.id.checkBoxAll)!!.performClick()
            listOf(R.id.checkBoxSend, R.id.checkBoxRecieve, R.id.checkBoxIntegre).forEach { findViewById<View>(it)!!.performClick() }
        }
        assertTrue(idleUntil { references(main).size == 8 })
        // The first three keep their newest-first order, and the rest follow in ascending
        // reference order.
        assertEquals(listOf("FA-2026-1003", "FA-2026-1002", "FA-2026-1001", "FA-2026-1004", "FA-2026-1006", "FA-2026-1007", "FA-2026-1008", "FA-2026-1009"), references(main))
        assertTrue(server.calls.size > 0)
        assertEquals("8 factures", main.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)!!.title.toString())

        filter(main) {
            findViewById<View>(R.id.radioButtonCustom)!!.performClick()
            assertTrue(findViewById<View>(R.id.periodsLayout)!!.isShown)
            // A custom period from 20 to 3 days ago keeps only 1006, 1007 and 1008.
            pickDate(this, R.id.startDateTv, 20)
            pickDate(this, R.id.endDateTv, 3)
        }
        assertTrue(idleUntil { references(main) == listOf("FA-2026-1006", "FA-2026-1007", "FA-2026-1008") })
        // The chosen start date is stored in the saved filter.
        assertEquals(day(20, "dd/MM/yyyy"), SimpleDateFormat("dd/MM/yyyy").format(StorageHelper.getFilter().periodStart))
    }

    @Test
    fun endBeforeStartIsPulledToTheStartAndResetStoresEverything() {
        val filter = Robolectric.buildActivity(FilterActivity::class.java).setup().get()
        filter.findViewById<View>(R.id.radioButtonCustom)!!.performClick()
        pickDate(filter, R.id.startDateTv, 10)
        // The end date is chosen 15 days ago, before the start date of 10 days ago.
        pickDate(filter, R.id.endDateTv, 15)
        assertEquals(filter.getString(R.string.invalid_date), snackbarText(filter))
        // After the warning, the start field shows the end date, 15 days ago, in the field's
        // d/M/yyyy format.
        assertEquals(day(15, "d/M/yyyy"), filter.findViewById<TextView>(R.id.startDateTv)!!.text.toString())

        filter.findViewById<View>(R.id.resetButton)!!.performClick()
        val stored = StorageHelper.getFilter()
        // Reset stores period 5 with every state checked and clears the alert flag.
        assertEquals(5, stored.period)
        assertTrue(stored.isStateSend && stored.isStateRecieve && stored.isStateIntegrate && stored.isStateRefuse)
        assertFalse(StorageHelper.isAlertFilter())
        filter.onBackPressed()
        // Leaving with the back button still reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
    }

    @Test
    fun alertsShowTheFilterRowAndOpenTheScreens() {
        val main = signInHome()
        main.findViewById<View>(R.id.alertIv)!!.performClick()
        idleUntil(300) { false }
        val alerts = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as AlertFragment
        assertTrue(alerts.requireView().findViewById<View>(R.id.filterLayout)!!.isShown)
        alerts.requireView().findViewById<View>(R.id.filterLayout)!!.performClick()
        // The filter row starts FilterActivity as a plain start.
        assertEquals(FilterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        alerts.requireView().findViewById<View>(R.id.profileLayout)!!.performClick()
        idleUntil(300) { false }
        assertEquals("ProfileFragment", main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.tag)
        // Returns to the alert fragment so its enterprise row can be tapped.
        main.toAlert()
        idleUntil(300) { false }
        (main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as AlertFragment).requireView().findViewById<View>(R.id.enterpriseLayout)!!.performClick()
        idleUntil(300) { false }
        assertEquals("EnterpriseFragment", main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.tag)
    }

    @Test
    fun invoiceDetailFetchesTheLinesOnce() {
        val main = signInHome()
        val invoice = openInvoice(main, 2)
        val shown = texts(invoice)
        assertTrue(shown.toString(), shown.containsAll(listOf("FA-2026-1001", "Biopharm Alger", day(0, "dd/MM/yyyy"), "Doliprane 1000 mg cp", "Ventoline 100 µg spray")))
        assertEquals(3, invoice.findViewById<RecyclerView>(R.id.recyclerView)!!.childCount)
        // totals: 5 x 240 + 12 x 310 at 9 % VAT, the third line free, less 150
        assertEquals(listOf("4 920", "442,8", "150", "5 212,8"), listOf(R.id.total, R.id.tva, R.id.remise, R.id.netPay).map { invoice.findViewById<TextView>(it)!!.text.toString().replace('\u00a0', ' ').replace('\u202f', ' ') })
        // Opening the detail screen makes exactly one detail request.
        assertEquals(1, server.calls.count { it == "GET api/facture" })

        val line = invoice.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0)
        line.findViewById<View>(R.id.quantity)!!.performClick()
        assertEquals(invoice.getString(R.string.detail_quantity) + "12", snackbarText(invoice)) // lines by designation: Amoxicilline first

        val search = invoice.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("mg cp", true)
        // The query keeps only lines whose text contains it, so lines without it disappear.
        assertTrue(idleUntil { texts(invoice).contains("Doliprane 1000 mg cp") && !texts(invoice).contains("Amoxicilline 500 mg gél") })

        openInvoice(main, 2)
        // Opening the same invoice again makes no new request, so the lines are reused.
        assertEquals(1, server.calls.count { it == "GET api/facture" })
    }

    @Test
    fun failedDetailFetchShowsTheRetryView() {
        val main = signInHome()
        // The server is stopped before the detail screen opens, so its first request fails.
        serverDown()
        val invoice = openInvoice(main, 0)
        assertTrue(invoice.findViewById<View>(R.id.refreshLayout)!!.isShown)
        // The history button stays hidden when the lines failed to load.
        assertFalse(invoice.findViewById<View>(R.id.fabHistory)!!.isShown)

        // a search with no lines loaded finds nothing
        val search = invoice.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("mg", true)
        // The snackbar reports the number of matches in front of the label, here 0.
        assertTrue(idleUntil { snackbarText(invoice) == "0 " + invoice.getString(R.string.product_list) })
    }

    @Test
    fun historyListsTheStates() {
        val main = signInHome()
        val invoice = openInvoice(main, 2)
        invoice.findViewById<View>(R.id.fabHistory)!!.performClick()
        val history = started(invoice, HistoryActivity::class.java).get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)!!
        // This invoice has two history entries.
        assertTrue(idleUntil { list.childCount == 2 })
        assertTrue(texts(history).containsAll(listOf("Fournisseur", "Biopharm Alger", "Client", "Amina Benali")))
        list.getChildAt(0).findViewById<View>(R.id.state)!!.performClick()
        assertEquals(history.getString(R.string.invoice_state) + history.getString(R.string.state_send), snackbarText(history))

        serverDown()
        // A new history screen built with the same intent after the server stops shows the retry
        // view.
        val failed = Robolectric.buildActivity(HistoryActivity::class.java, history.intent).setup().get()
        assertTrue(idleUntil { failed.findViewById<View>(R.id.refreshLayout)!!.isShown })
    }
}
