/*
 * Robolectric tests of ValidationActivity, reached by signing in with accounts that are not yet
 * usable. For an inactive account they check the email resend. For an active one they check the
 * six document slots: attaching by gallery, camera or PDF, sending, and asking for validation.
 * Slots are found through rows and slot, actions go through tap, and answer plays the part of the
 * picker or camera that returns a result. The outcome is checked in the views, in the files under
 * MediaHelper's folder and in the StubServer's customers and accounts tables, which one test also
 * edits.
 */
package com.zalreza.hubpharm

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalreza.hubpharm.activity.ValidationActivity
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * RecyclerView only lays out rows that fit the screen. rows() reads laid-out children, so the tall
 * screen is what lets all six slots exist.
 */
@Config(qualifiers = "h1600dp")
class ValidationTest : AppTest() {

    /**
     * Waits until all six slots are laid out, so slot(n) can be indexed right away.
     */
    private fun activeAccount(): ValidationActivity {
        val validation = signIn("dossier@hubpharm.test", "Dossier2026", ValidationActivity::class.java).get()
        assertTrue(idleUntil { rows(validation).size == 6 })
        return validation
    }

    private fun rows(activity: ValidationActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.reasonRv)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Codes start at 1 and follow the list order, so code n is row n - 1, and code 1 is the ID
     * document.
     */
    private fun ValidationActivity.slot(code: Int) = rows(this)[code - 1]

    /**
     * Clicks a control inside a row, then gives 300 ms to what the click posts.
     */
    private fun View.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        idleUntil(300) { false }
    }

    /**
     * A real 8x8 JPEG, so code that decodes or copies the picture gets valid image bytes.
     */
    private fun jpeg(): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Answers the last request for a result the way the gallery, camera or file picker would. */
    private fun answer(activity: Activity, data: Intent?) {
        // Takes (removes) the last request started for a result and delivers RESULT_OK with data
        // to the activity, as the real app would.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        idleUntil(300) { false }
    }

    private fun attachTheIdDocument(validation: ValidationActivity) {
        // Writes slot 1's picture directly and rebinds the list so the row shows it, skipping the
        // picker.
        MediaHelper.saveImage(validation, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        validation.findViewById<RecyclerView>(R.id.reasonRv)!!.adapter!!.notifyDataSetChanged()
        idleUntil(300) { false }
    }

    /** Sends the refused ID document again: with it, four documents that count are in. */
    private fun sendTheIdDocument(validation: ValidationActivity): FloatingActionButton {
        // Sends slot 1. This makes the validate FAB appear, which the callers then click.
        attachTheIdDocument(validation)
        validation.slot(1).tap(R.id.uploadPicBtn)
        val fab = validation.findViewById<FloatingActionButton>(R.id.fabValidate)!!
        assertTrue(idleUntil { fab.isShown })
        return fab
    }

    @Test
    fun inactiveAccountResendsTheValidationEmail() {
        val validation = signIn("nouveau@hubpharm.test", "Nouveau2026", ValidationActivity::class.java).get()
        // The screen shows the signed-in email. Resending shows the email_sent dialog and marks
        // the account on the server.
        assertEquals("nouveau@hubpharm.test", validation.findViewById<TextView>(R.id.emailTv)!!.text.toString())
        validation.findViewById<View>(R.id.resendBtn)!!.performClick()
        assertTrue(idleUntil { dialogTexts().contains(validation.getString(R.string.email_sent)) })
        assertTrue(server.table("accounts").any { it["UserName"].asText() == "nouveau@hubpharm.test" && it.path("EmailValidationRequested").asBoolean() })
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        assertNull(StorageHelper.getUser())
        assertTrue(validation.isFinishing)
    }

    @Test
    fun failedResendShowsTheError() {
        val validation = signIn("nouveau@hubpharm.test", "Nouveau2026", ValidationActivity::class.java).get()
        // With the server down, the resend shows an error snackbar and the screen stays open.
        serverDown()
        validation.findViewById<View>(R.id.resendBtn)!!.performClick()
        assertTrue(idleUntil { snackbarText(validation)?.startsWith(validation.getString(R.string.error)) == true })
        assertFalse(validation.isFinishing)
    }

    @Test
    fun activeAccountListsTheDocumentsWithTheirStates() {
        val validation = activeAccount()
        val labels = listOf(R.string.ID_Document, R.string.Phone_Document, R.string.Trade_Document,
            R.string.Trade2_Document, R.string.Fiscal_Document, R.string.Agreement_Document).map { validation.getString(it) }
        // The six labels appear in this order, with the account state not yet validated.
        assertEquals(labels, rows(validation).map { it.findViewById<TextView>(R.id.text)!!.text.toString() })
        assertEquals(validation.getString(R.string.account_not_validate), validation.findViewById<TextView>(R.id.stateTv)!!.text.toString())
        // 1 refused with its motive: upload controls; 2 done; 4 waiting
        assertEquals("Document illisible", validation.slot(1).findViewById<TextView>(R.id.motiveText)!!.text.toString())
        assertTrue(validation.slot(1).findViewById<View>(R.id.camera)!!.isShown)
        assertTrue(validation.slot(2).findViewById<View>(R.id.done)!!.isShown)
        assertFalse(validation.slot(2).findViewById<View>(R.id.contentLayout)!!.isShown)
        assertTrue(validation.slot(4).findViewById<View>(R.id.wait)!!.isShown)
        // The validate FAB stays hidden while the refused ID document has not been sent again.
        assertFalse(validation.findViewById<FloatingActionButton>(R.id.fabValidate)!!.isShown)
    }

    @Test
    fun attachShowDeleteAndSendADocument() {
        val validation = activeAccount()
        // Attached documents land here, named after the slot, as id.jpg or id.pdf.
        val files = File(MediaHelper.extStorageDirectory(validation))

        // gallery
        val picked = File(validation.cacheDir, "picked.jpg").apply { writeBytes(jpeg()) }
        validation.slot(1).tap(R.id.uploadImage)
        // A gallery result carries a file URI. The picture is copied as id.jpg and the row
        // switches to its upload layout.
        answer(validation, Intent().setData(Uri.fromFile(picked)))
        assertTrue(File(files, "id.jpg").exists())
        assertTrue(validation.slot(1).findViewById<View>(R.id.uploadLayout)!!.isShown)
        // Tapping the thumbnail opens a dialog with the attach_id text. Delete removes the file
        // and brings back the attach actions.
        validation.slot(1).tap(R.id.image)
        assertTrue(dialogTexts().contains(validation.getString(R.string.attach_id)))
        ShadowDialog.getLatestDialog().dismiss()
        validation.slot(1).tap(R.id.delete)
        assertFalse(File(files, "id.jpg").exists())
        assertTrue(validation.slot(1).findViewById<View>(R.id.actionsLayout)!!.isShown)

        // camera: it writes the picture where the app asked
        validation.slot(1).tap(R.id.camera)
        val request = shadowOf(validation).peekNextStartedActivityForResult()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The camera gets an output URI from the app. Registering a stream for that URI lets the
        // app read the picture from it when the result comes back with no data.
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(validation.contentResolver).registerInputStream(output, ByteArrayInputStream(jpeg()))
        answer(validation, null)
        assertTrue(File(files, "id.jpg").exists())
        validation.slot(1).tap(R.id.delete)

        // PDF: the chooser answers with a content URI
        val pdf = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        // The PDF is read through the content resolver and copied unchanged as id.pdf.
        shadowOf(validation.contentResolver).registerInputStream(pdf, ByteArrayInputStream("%PDF-1.4 test".toByteArray()))
        validation.slot(1).tap(R.id.uploadPdf)
        answer(validation, Intent().setData(pdf))
        assertEquals("%PDF-1.4 test", File(files, "id.pdf").readText())

        // send: the slot waits for validation, and the server holds it
        validation.slot(1).tap(R.id.uploadPicBtn)
        assertSnackbar(validation, validation.getString(R.string.wait_to_validate))
        assertTrue(validation.slot(1).findViewById<View>(R.id.wait)!!.isShown)
        val doc = server.table("customers").first { it["CustomerCode"].asText() == "PH003" }["Docs"][0]
        assertEquals(1, doc["DocState"].asInt())
        assertEquals("id.pdf", doc["ImageUrl"].asText())
    }

    @Test
    fun cameraPictureLandsAfterTheScreenIsRecreated() {
        val controller = signIn("dossier@hubpharm.test", "Dossier2026", ValidationActivity::class.java)
        assertTrue(idleUntil { rows(controller.get()).size == 6 })
        controller.get().slot(1).tap(R.id.camera)
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        shadowOf(controller.get().contentResolver).registerInputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, ByteArrayInputStream(jpeg()))
        // The activity is recreated between launching the camera and receiving the result. The
        // picture must still be written, checked without idling.
        controller.recreate()
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(File(MediaHelper.extStorageDirectory(controller.get()), "id.jpg").exists())
    }

    @Test
    fun failedUploadShowsTheError() {
        val validation = activeAccount()
        attachTheIdDocument(validation)
        // Stopping the server after attaching makes the upload fail with the error snackbar.
        serverDown()
        validation.slot(1).tap(R.id.uploadPicBtn)
        assertTrue(idleUntil { snackbarText(validation)?.startsWith(validation.getString(R.string.error)) == true })
    }

    @Test
    fun validateOnceFourDocumentsThatCountAreIn() {
        val validation = activeAccount()
        val fab = sendTheIdDocument(validation)
        fab.performClick()
        // Validating changes the state text to waiting and sets ValidationRequested on the
        // server's customer.
        assertTrue(idleUntil { validation.findViewById<TextView>(R.id.stateTv)!!.text == validation.getString(R.string.account_wait_validate) })
        assertTrue(server.table("customers").first { it["CustomerCode"].asText() == "PH003" }["ValidationRequested"].asBoolean())
    }

    @Test
    fun validationRefusedShowsTheError() {
        val validation = activeAccount()
        val fab = sendTheIdDocument(validation)
        // meanwhile the agreement was refused on the server
        val agreement = server.table("customers").first { it["CustomerCode"].asText() == "PH003" }["Docs"][5] as ObjectNode
        agreement.put("DocState", 4)
        fab.performClick()
        assertSnackbar(validation, validation.getString(R.string.error))
        // After the refusal, the state text stays not validated.
        assertEquals(validation.getString(R.string.account_not_validate), validation.findViewById<TextView>(R.id.stateTv)!!.text.toString())
    }

    @Test
    fun backClearsTheUserAndReturnsToSignIn() {
        val validation = activeAccount()
        // The home (up) item removes the stored user and finishes the screen.
        validation.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertNull(StorageHelper.getUser())
        assertTrue(validation.isFinishing)
    }
}
