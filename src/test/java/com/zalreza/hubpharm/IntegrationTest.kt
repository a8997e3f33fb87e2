/*
 * Drives IntegrationActivity, opened from the home toolbar after sign-in, and checks the supplier
 * list, the page slots and the sending of scanned pages against the server's data. The helpers
 * build on each other: open signs in and waits for the list or the retry view, choosePages selects
 * a supplier and sets the page count, scan answers the scanner request for one slot, and send
 * combines these for the first supplier. Tests that change the server's tables or stop it do so
 * before the step they exercise.
 */
package com.zalreza.hubpharm

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.client.android.Intents
import com.zalreza.hubpharm.activity.IntegrationActivity
import com.zalreza.hubpharm.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A tall screen makes the RecyclerViews lay out every row, so childCount covers the whole list.
 */
@Config(qualifiers = "h1600dp")
class IntegrationTest : AppTest() {

    /**
     * Used as the first |-separated field of each page. A page whose first field is a different id
     * is refused with the wrong-wholesaler message.
     */
    private val biopharm = "7f9c2ba4-e88f-4e1b-9d4a-0c1f2a3b4c51"

    private fun open(): Pair<MainActivity, IntegrationActivity> {
        val main = signInHome()
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_integrate, 0)
        val integration = started(main, IntegrationActivity::class.java).get()
        // Waits until either outcome is visible, so tests of the empty list and of the filled list
        // can both use open.
        idleUntil { suppliers(integration).isNotEmpty() || integration.findViewById<View>(R.id.refreshLayout)!!.isShown }
        return main to integration
    }

    private fun suppliers(activity: IntegrationActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSuppliers)!!
        // Only children that have been laid out are returned, which is why the tall screen
        // configuration matters.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun slots(activity: IntegrationActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewPages)!!
        // Waits 200 ms so the list can re-lay out after a seek-bar change or a scan.
        idleUntil(200) { false }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Assumes the row container's background is a plain ColorDrawable. Green marks the selected
     * supplier and red an unselected one.
     */
    private fun color(view: View) = (view.findViewById<View>(R.id.container)!!.background as ColorDrawable).color

    /** Taps a page slot and answers the scanner with [contents], or cancels when null. */
    private fun scan(activity: IntegrationActivity, slot: Int, contents: String?) {
        slots(activity)[slot].performClick()
        // The tap starts the scanner for a result. The captured request is answered directly
        // instead of opening a real scanner.
        val request = shadowOf(activity).nextStartedActivityForResult
        val result = if (contents == null) null else Intent().putExtra(Intents.Scan.RESULT, contents)
        // A null data Intent with RESULT_CANCELED follows the cancel path. RESULT_OK carries the
        // text under Intents.Scan.RESULT.
        shadowOf(activity).receiveResult(request.intent, if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        idleUntil(200) { false }
    }

    private fun choosePages(activity: IntegrationActivity, supplier: Int, pages: Int) {
        suppliers(activity)[supplier].performClick()
        idleUntil(200) { false }
        // The seek bar's progress is the number of page slots.
        activity.findViewById<SeekBar>(R.id.seekBar)!!.progress = pages
    }

    private fun send(activity: IntegrationActivity, vararg pages: String) {
        // Always the first supplier. Page i is scanned into slot i, so two strings give two slots,
        // filled in order.
        choosePages(activity, 0, pages.size)
        pages.forEachIndexed { i, page -> scan(activity, i, page) }
        activity.findViewById<View>(R.id.fabSend)!!.performClick()
    }

    @Test
    fun suppliersListAndSelection() {
        val (_, integration) = open()
        assertEquals(listOf("Biopharm Alger", "Hydrapharm Blida", "Pharmalliance Oran"), suppliers(integration).map { it.findViewById<TextView>(R.id.label)!!.text.toString() })
        // The pages area stays hidden until a supplier is selected.
        assertFalse(integration.findViewById<View>(R.id.pagesLayout)!!.isShown)

        suppliers(integration)[0].performClick()
        idleUntil(200) { false }
        assertEquals(ContextCompat.getColor(integration, R.color.colorGreen), color(suppliers(integration)[0]))
        assertTrue(integration.findViewById<View>(R.id.pagesLayout)!!.isShown)
        // A second tap on the selected supplier deselects it, turning it red and hiding the pages
        // again.
        suppliers(integration)[0].performClick()
        idleUntil(200) { false }
        assertEquals(ContextCompat.getColor(integration, R.color.colorRed), color(suppliers(integration)[0]))
        assertFalse(integration.findViewById<View>(R.id.pagesLayout)!!.isShown)
    }

    @Test
    fun emptySupplierListShowsTheRetryView() {
        // Copied before removeAll so the rows can be put back for the retry.
        val saved = server.table("suppliers").deepCopy()
        server.table("suppliers").removeAll()
        val (_, integration) = open()
        assertTrue(integration.findViewById<View>(R.id.refreshLayout)!!.isShown)
        assertEquals(integration.getString(R.string.suppliers_list_is_empty), snackbarText(integration))

        server.table("suppliers").addAll(saved)
        integration.findViewById<View>(R.id.refreshLayout)!!.performClick()
        // Retrying after the rows are restored loads all three suppliers again.
        assertTrue(idleUntil { suppliers(integration).size == 3 })
    }

    @Test
    fun pageSlotsFollowTheSeekBarAndTheScans() {
        val (_, integration) = open()
        choosePages(integration, 0, 3)
        val fabSend = integration.findViewById<FloatingActionButton>(R.id.fabSend)!!
        assertEquals(3, slots(integration).size)
        assertEquals("3", integration.findViewById<TextView>(R.id.seekBarProgress)!!.text.toString())

        scan(integration, 1, "page two")
        assertEquals("page two", slots(integration)[1].findViewById<TextView>(R.id.content)!!.text.toString())
        scan(integration, 0, null)
        assertEquals(integration.getString(R.string.op_cancled), snackbarText(integration))

        integration.findViewById<SeekBar>(R.id.seekBar)!!.progress = 4 // growing keeps the scans
        assertEquals(4, slots(integration).size)
        assertEquals("page two", slots(integration)[1].findViewById<TextView>(R.id.content)!!.text.toString())
        listOf(0, 2, 3).forEach { scan(integration, it, "page $it") }
        // The send button appears only once all four slots hold a scan.
        assertTrue(idleUntil { fabSend.isShown })

        // A long click empties slot 2, so the send button hides again and the slot's done mark
        // goes away.
        slots(integration)[2].performLongClick()
        assertTrue(idleUntil { !fabSend.isShown })
        assertTrue(slots(integration)[2].findViewById<View>(R.id.doneImage)!!.visibility != View.VISIBLE)

        integration.findViewById<SeekBar>(R.id.seekBar)!!.progress = 2 // shrinking clears them
        assertTrue(slots(integration).none { it.findViewById<View>(R.id.doneImage)!!.visibility == View.VISIBLE })

        listOf(0, 1).forEach { scan(integration, it, "page $it") }
        assertTrue(idleUntil { fabSend.isShown })
        // With zero pages there is nothing to send, so the button hides.
        integration.findViewById<SeekBar>(R.id.seekBar)!!.progress = 0 // no page, nothing to send
        assertTrue(idleUntil { !fabSend.isShown })
    }

    @Test
    fun sentPagesBecomeAReceivedInvoice() {
        val (main, integration) = open()
        // The two pages share one reference and number themselves 1/2 and 2/2. Their item lines
        // are colon-separated fields.
        send(integration, "$biopharm|FA-QR-77|1/2|Doliprane 1000 mg cp:10:240", "$biopharm|FA-QR-77|2/2|Smecta sachets:4:380")
        assertSnackbar(integration, integration.getString(R.string.qr_response_integrage_success))
        // A successful send closes the screen. The wait allows up to 15 s.
        assertTrue(idleUntil(15_000) { integration.isFinishing })

        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        // The sent reference appears on the home list only after a refresh.
        assertTrue(idleUntil { texts(main).contains("FA-QR-77") })
    }

    @Test
    fun refusedPagesShowWhy() {
        val (_, integration) = open()
        // One case per refusal: a reference the server already has, text that is not a page, a
        // foreign first-field id, and only page 1 of a two-page invoice.
        val cases = mapOf(
            R.string.qr_response_invoice_already_exists to arrayOf("$biopharm|FA-2026-1001|1/1|Doliprane 1000 mg cp:1:240"),
            R.string.qr_response_mal_formatted_file to arrayOf("not an invoice page"),
            R.string.qr_response_wrong_wholesaler_id to arrayOf("1d2e3f40-5a6b-4c7d-8e9f-a0b1c2d3e4f5|FA-QR-78|1/1|Smecta sachets:1:380"),
            R.string.qr_response_missing_pages to arrayOf("$biopharm|FA-QR-79|1/2|Smecta sachets:1:380"))
        for ((message, pages) in cases) {
            send(integration, *pages)
            assertSnackbar(integration, integration.getString(message))
            // send taps supplier 0 each time. A tap on a selected supplier deselects it, so it is
            // deselected here first and the next send selects it again.
            suppliers(integration)[0].performClick() // deselect
            idleUntil(200) { false }
        }
        // A refusal leaves the screen open for another attempt.
        assertFalse(integration.isFinishing)

        serverDown()
        send(integration, "$biopharm|FA-QR-80|1/1|Smecta sachets:1:380")
        // With the server stopped, the snackbar shows the connection failure text from the HTTP
        // client.
        assertTrue(idleUntil { snackbarText(integration)?.contains("Failed to connect") == true })
    }
}
