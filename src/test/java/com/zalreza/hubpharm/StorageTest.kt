/*
 * Robolectric tests of StorageHelper on the DBFlow database the Application opens, with no server
 * involved. Each test gets a new Application, so the database starts empty. at, invoice and save
 * build dated invoices and store them under a customer, creating a user first so the sync date has
 * a row to go on. references reads them back through the current filter. Several tests therefore
 * set the filter before reading, because getInvoices applies its period, state flags and search.
 */
package com.zalreza.hubpharm

import com.raizlabs.android.dbflow.config.FlowManager
import com.zalreza.hubpharm.app.AppDatabase
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.EncryptionHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.InvoiceDetailContentModel
import com.zalreza.hubpharm.model.InvoiceDetailModel
import com.zalreza.hubpharm.model.InvoiceModel
import com.zalreza.hubpharm.model.InvoiceStateModel
import com.zalreza.hubpharm.model.InvoicesModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** StorageHelper through the app's own *_Table adapters, on the database the Application opens. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {

    /**
     * The date daysAgo days before now, with the hour set. Minutes and seconds stay those of the
     * current time, so at(30, 0) is still a little after midnight.
     */
    private fun at(daysAgo: Int, hour: Int = 10): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -daysAgo)
        set(Calendar.HOUR_OF_DAY, hour)
    }.time

    /**
     * The date is formatted without a zone, the way the tests expect the server to send it. The
     * reference is REF-id and the two amounts are fixed, so each can be checked after reading
     * back.
     */
    private fun invoice(id: Int, daysAgo: Int, state: Int, hour: Int = 10) = InvoiceModel(id, state, "REF-$id", "Fournisseur",
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(at(daysAgo, hour)), null, null, BigDecimal("1234.56"), BigDecimal("1000.10"))

    /** Saving invoices records the sync date on the signed-in user. */
    private fun save(customer: String, vararg invoices: InvoiceModel) {
        // The user is only added once. A later save for another customer keeps the first customer
        // code on it.
        if (StorageHelper.getUser() == null) StorageHelper.addUser("a@b.test", "Bearer t", "", customer)
        // The count passed in is the number of invoices, and the timestamp string becomes the
        // user's sync date.
        StorageHelper.saveInvoices(InvoicesModel(invoices.size, invoices.toList(), "2026-12-01T00:00:00"), customer)
    }

    private fun references(customer: String = "C1", search: String? = null) = StorageHelper.getInvoices(customer, search).map { it.reference }

    @Test
    fun databaseOpensWithTheSevenTables() {
        // The database file is named AppDatabase.NAME plus .db. Its sqlite_master must list all
        // seven tables, and DBFlow must report AppDatabase.VERSION.
        val file = RuntimeEnvironment.getApplication().getDatabasePath(AppDatabase.NAME + ".db")
        assertTrue(file.exists())
        val cursor = android.database.sqlite.SQLiteDatabase.openDatabase(file.path, null, 0)
            .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)
        // The sequence ends at the first null, which is when the cursor has no more rows.
        val tables = generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        assertTrue(tables.toString(), tables.containsAll(listOf("User", "Filter", "Invoice", "InvoiceDetail", "FirebaseToken", "State", "Town")))
        assertEquals(AppDatabase.VERSION, FlowManager.getDatabase(AppDatabase::class.java).databaseVersion)
    }

    @Test
    fun userAndItsTokenRoundTrip() {
        assertNull(StorageHelper.getUser())
        StorageHelper.addUser("a@b.test", "Bearer one", "", "")
        StorageHelper.updateUserToken("Bearer two")
        StorageHelper.updateUserCustomerCode("C9")
        val user = StorageHelper.getUser()
        // Token and customer code can be changed after addUser without touching the other fields.
        // clearUserData then leaves no user.
        assertEquals(listOf("a@b.test", "Bearer two", "C9", ""), listOf(user.username, user.token, user.customerCode, user.syncDate))
        StorageHelper.clearUserData()
        assertNull(StorageHelper.getUser())
    }

    @Test
    fun filterStartsOnTodayAndKeepsWhatIsSet() {
        val initial = StorageHelper.getFilter()
        // A fresh filter uses period 1 and counts as an alert filter. Setting period 5 with all
        // four state flags on stops it from counting as one.
        assertEquals(1, initial.period)
        assertTrue(StorageHelper.isAlertFilter())
        val start = at(10)
        StorageHelper.updateFilter(4, start, at(2), true, false, true, false)
        val stored = StorageHelper.getFilter()
        // updateFilter rewrites the same row, keeping the id, instead of adding a new one.
        assertEquals(initial.id, stored.id)
        assertEquals(4, stored.period)
        assertEquals(start, stored.periodStart)
        assertEquals(listOf(true, false, true, false), listOf(stored.isStateSend, stored.isStateRecieve, stored.isStateIntegrate, stored.isStateRefuse))
        StorageHelper.updateFilter(5, Date(), Date(), true, true, true, true)
        assertFalse(StorageHelper.isAlertFilter())
    }

    @Test
    fun invoicesByPeriodStateAndReferenceNewestFirst() {
        // C1 holds invoices with the following ages and states: 1 (today at 8, state 0), 2 (today
        // at 11, state 1), 3 (5 days, state 2), 4 (20 days, state 3) and 5 (60 days, state 1). C2
        // holds one invoice for today.
        save("C1", invoice(1, 0, 0, 8), invoice(2, 0, 1, 11), invoice(3, 5, 2), invoice(4, 20, 3), invoice(5, 60, 1))
        save("C2", invoice(6, 0, 1))

        val first = StorageHelper.getInvoice(1)
        // The BigDecimal amounts come back with their scale, and the customer code is saved on
        // each invoice.
        assertEquals(BigDecimal("1234.56"), first.montantTTC)
        assertEquals(BigDecimal("1000.10"), first.totalHT)
        assertEquals("C1", first.customerCode)

        StorageHelper.updateFilter(1, Date(), Date(), true, true, true, true)
        // Period 1 keeps only today's invoices. REF-2 comes first because 11:00 is newer than
        // 8:00.
        assertEquals(listOf("REF-2", "REF-1"), references())
        StorageHelper.updateFilter(2, Date(), Date(), true, true, true, true)
        // Period 2 reaches back to the 5-day invoice but not the 20-day one. Period 3 reaches the
        // 20-day one but not the 60-day one.
        assertEquals(listOf("REF-2", "REF-1", "REF-3"), references())
        StorageHelper.updateFilter(3, Date(), Date(), true, true, true, true)
        assertEquals(listOf("REF-2", "REF-1", "REF-3", "REF-4"), references())
        // Period 4 uses the given range, from 30 days ago at hour 0 up to yesterday. That leaves
        // out today's invoices and the 60-day invoice, giving REF-3 and REF-4.
        StorageHelper.updateFilter(4, at(30, 0), at(1), true, true, true, true)
        assertEquals(listOf("REF-3", "REF-4"), references())
        StorageHelper.updateFilter(5, Date(), Date(), true, true, true, true)
        // Period 5 has no date limit. Invoices of other customers never appear.
        assertEquals(listOf("REF-2", "REF-1", "REF-3", "REF-4", "REF-5"), references())
        assertEquals(listOf("REF-6"), references("C2"))

        // With only the second and fourth flags on, states 1 and 3 remain: REF-2, REF-4 and REF-5.
        StorageHelper.updateFilter(5, Date(), Date(), false, true, false, true)
        assertEquals(listOf("REF-2", "REF-4", "REF-5"), references())
        StorageHelper.updateFilter(5, Date(), Date(), false, false, false, false)
        assertEquals(emptyList<String>(), references())
        StorageHelper.updateFilter(5, Date(), Date(), true, true, true, true)
        // The search matches part of the reference, so F-3 finds REF-3.
        assertEquals(listOf("REF-3"), references(search = "F-3"))
    }

    @Test
    fun savingAgainUpdatesAndStatesChange() {
        save("C1", invoice(1, 0, 0))
        // Saving the same id again updates the row. There is one invoice, now in state 2, and the
        // save's timestamp is the sync date.
        save("C1", invoice(1, 0, 2))
        StorageHelper.updateFilter(5, Date(), Date(), true, true, true, true)
        assertEquals(1, StorageHelper.getInvoices("C1", null).size)
        assertEquals(2, StorageHelper.getInvoice(1).state)
        assertEquals("2026-12-01T00:00:00", StorageHelper.getUser().syncDate)

        // updateInvoiceStates sets each listed invoice's state and stores the new sync date.
        StorageHelper.updateInvoiceStates("2026-12-02T00:00:00", listOf(InvoiceStateModel(1, 3)))
        assertEquals(3, StorageHelper.getInvoices("C1", null).single().state)
        assertEquals("2026-12-02T00:00:00", StorageHelper.getUser().syncDate)

        // clearInvoicesDate leaves no invoices for the customer.
        StorageHelper.clearInvoicesDate()
        assertEquals(0, StorageHelper.getInvoices("C1", null).size)
    }

    @Test
    fun invoiceDetailsByDesignationAndTheirCount() {
        fun line(name: String) = InvoiceDetailContentModel(name, BigDecimal("10.5"), BigDecimal("12.6"), "L1", BigDecimal.ONE, BigDecimal.TEN,
            BigDecimal("2"), BigDecimal.ZERO, BigDecimal("100"), BigDecimal("9"), BigDecimal("21"), BigDecimal("1.89"))
        // Invoice 7 gets two lines. Invoice 8's model has a count of 0 though it carries a line,
        // and getInvoiceDetailSize reports 0 for it.
        StorageHelper.saveInvoiceDetail(7, InvoiceDetailModel(2, listOf(line("Smecta"), line("Aspégic"))))
        StorageHelper.saveInvoiceDetail(8, InvoiceDetailModel(0, listOf(line("ignored"))))
        assertEquals(2, StorageHelper.getInvoiceDetailSize(7))
        assertEquals(0, StorageHelper.getInvoiceDetailSize(8))
        val lines = StorageHelper.getInvoiceDetail(7)
        // Lines come back sorted by designation, so Aspégic comes before Smecta.
        assertEquals(listOf("Aspégic", "Smecta"), lines.map { it.designation })
        assertEquals(BigDecimal("10.5"), lines[0].montantHT)
        assertEquals(BigDecimal("100"), lines[0].tauxRistourne)
    }

    @Test
    fun firebaseTokenKeepsTheOldOneAndItsState() {
        // Before any update, the new token is empty.
        assertEquals("", StorageHelper.getFirebaseToken().newToken)
        StorageHelper.updateFirebaseToken("t1")
        StorageHelper.updateFirebaseTokenState(true)
        // Setting a new token moves the previous one to oldToken and sets isUpdated back to false
        // until it is marked again.
        StorageHelper.updateFirebaseToken("t2")
        val token = StorageHelper.getFirebaseToken()
        assertEquals(listOf("t1", "t2", false), listOf(token.oldToken, token.newToken, token.isUpdated))
        StorageHelper.updateFirebaseTokenState(true)
        assertTrue(StorageHelper.getFirebaseToken().isUpdated)
    }

    @Test
    fun helpersGiveBackWhatTheyWereHanded() {
        // formatDate keeps the date part of a timestamp, and gives an empty string for the
        // earliest one.
        assertEquals("", ArrayHelper.formatDate("0001-01-01T00:00:00"))
        assertEquals("2026-03-01", ArrayHelper.formatDate("2026-03-01T00:00:00"))
        // Encrypt then decrypt returns the input for an empty string, a short one and one longer
        // than 16 bytes.
        listOf("", "abc", "a text of more than sixteen bytes").forEach { assertEquals(it, EncryptionHelper.decrypt(EncryptionHelper.encrypt(it))) }

        val context = RuntimeEnvironment.getApplication()
        val source = File(context.cacheDir, "scan.pdf").apply { writeText("%PDF") }
        // copyFile returns false, and does not throw, when the destination's folder does not
        // exist.
        assertFalse(MediaHelper.copyFile(context, source, File(context.cacheDir, "missing/scan.pdf")))
    }
}
