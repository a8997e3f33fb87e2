/*
 * Robolectric tests for the profile and enterprise screens of MainActivity, run against the test
 * server inherited from AppTest. Each test signs in, opens a screen and waits for the edit button
 * to appear, which marks the data as loaded. It then drives the views directly and checks both the
 * widgets and the server's tables or call log. Edits follow the same order throughout: tap edit,
 * change fields, watch validation hide or show the save button, tap save, then reopen the screen
 * to see the value come back from the server. Picture and location tests feed results in through
 * Robolectric shadows of the activity, the content resolver and the location manager.
 */
package com.zalreza.hubpharm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputLayout
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.MediaHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Robolectric applies the h1600dp qualifier, so every test runs with a 1600dp-tall screen
 * configuration.
 */
@Config(qualifiers = "h1600dp")
class ProfileTest : AppTest() {

    /**
     * Signs in, opens the profile and blocks until the edit button is on screen. The ?. is needed
     * because findViewById returns null until the screen's layout is in place, and the assertion
     * fails the test if the button never shows.
     */
    private fun profile(): MainActivity {
        val main = signInHome()
        main.toProfile()
        assertTrue(idleUntil { main.findViewById<View>(R.id.fabEdit)?.isShown == true })
        return main
    }

    /**
     * Same as profile() but for the enterprise screen, which also uses fabEdit as its loaded
     * signal.
     */
    private fun enterprise(): MainActivity {
        val main = signInHome()
        main.toEnterprise()
        assertTrue(idleUntil { main.findViewById<View>(R.id.fabEdit)?.isShown == true })
        return main
    }

    /**
     * Typed as TextView so it covers the EditText fields as well as plain labels. It throws if the
     * id is absent from the current screen.
     */
    private fun MainActivity.field(id: Int) = findViewById<TextView>(id)!!

    /**
     * The screen title lives on the collapsing toolbar: the user's full name on the profile, the
     * company name on the enterprise screen.
     */
    private fun MainActivity.title() = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)!!.title.toString()

    /**
     * Shared check after a failed request: the server error snackbar shows, yet the given field
     * stays enabled and the save button stays visible so the user can retry.
     */
    private fun MainActivity.assertErrorWithEditableForm(id: Int) {
        assertSnackbar(this, getString(R.string.error_server))
        assertTrue(field(id).isEnabled)
        assertTrue(findViewById<View>(R.id.fabSave)!!.isShown)
    }

    /**
     * The customer row with code PH001 in the server's customers table, looked up afresh on each
     * call. first() throws if no such row exists.
     */
    private fun customer() = server.table("customers").first { it["CustomerCode"].asText() == "PH001" }

    /**
     * Builds a small solid-colour JPEG of 8x8 pixels at quality 90; red and green keep the gallery
     * and camera images apart.
     */
    private fun jpeg(color: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /**
     * Takes the next activity the screen started for a result and answers it with RESULT_OK and
     * the given data, as a picker or camera would. This consumes the request, so it must come
     * after the tap that launched it.
     */
    private fun answer(main: MainActivity, data: Intent?) {
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun profileShowsTheUserAndTheirPictures() {
        val main = profile()
        assertEquals("Amina Benali", main.title())
        // nameEtV and emailEtV both show the sign-in email, so it appears twice in the expected
        // list.
        assertEquals(listOf("Amina", "Benali", "pharmacie@hubpharm.test", "pharmacie@hubpharm.test", "0550 11 22 33"),
            listOf(R.id.firstNameEt, R.id.lastNameEt, R.id.nameEtV, R.id.emailEtV, R.id.phoneEtV).map { main.field(it).text.toString() })
        assertEquals(main.getString(R.string.pharmacy_job), main.field(R.id.userJob).text.toString())

        // Counting the earlier GET calls first lets the wait below tell a new load apart from the
        // one that opened the screen.
        val calls = server.calls.count { it == "GET api/hubpharm/gethubpharmuserinfos" }
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        // Passes only once the refresh has made a further user-info request and the screen is back
        // in view mode with the edit button shown.
        assertTrue(idleUntil { server.calls.count { it == "GET api/hubpharm/gethubpharmuserinfos" } > calls && main.findViewById<View>(R.id.fabEdit)!!.isShown })
    }

    @Test
    fun editNamesSavesAndComesBack() {
        val main = profile()
        main.findViewById<View>(R.id.fabEdit)!!.performClick()
        assertTrue(main.field(R.id.firstNameEt).isEnabled)

        // A one-letter first name fails validation: the layout shows the error and the save button
        // hides.
        main.field(R.id.firstNameEt).text = "A"
        assertEquals(main.getString(R.string.company_onwer_name_error), main.findViewById<TextInputLayout>(R.id.firstNameTil)!!.error)
        assertTrue(idleUntil { !main.findViewById<View>(R.id.fabSave)!!.isShown })

        // A valid name brings the save button back.
        main.field(R.id.firstNameEt).text = "Amira"
        assertTrue(idleUntil { main.findViewById<View>(R.id.fabSave)!!.isShown })
        main.findViewById<View>(R.id.fabSave)!!.performClick()
        assertSnackbar(main, main.getString(R.string.op_done))
        // After saving, the title is rebuilt from first and last name, here Amira plus Benali.
        assertEquals("Amira Benali", main.title())

        // Reopening the profile reloads from the server, showing that the new name was stored and
        // not just kept in the view.
        main.toProfile()
        assertTrue(idleUntil { main.findViewById<View>(R.id.fabEdit)?.isShown == true })
        assertEquals("Amira", main.field(R.id.firstNameEt).text.toString())
    }

    @Test
    fun failedSaveKeepsTheFieldsEditable() {
        val main = profile()
        main.findViewById<View>(R.id.fabEdit)!!.performClick()
        main.field(R.id.lastNameEt).text = "Benali-Saadi"
        // The server goes down only after the form is in edit mode, so the failure hits the save
        // request itself.
        serverDown()
        main.findViewById<View>(R.id.fabSave)!!.performClick()
        main.assertErrorWithEditableForm(R.id.lastNameEt)
    }

    @Test
    fun failedLoadsSaveByLoadingAgain() {
        val main = signInHome()
        // With the server down before the screen opens, the load fails and the form is left
        // editable with save visible.
        serverDown()
        main.toProfile()
        main.assertErrorWithEditableForm(R.id.firstNameEt)
        // Pressing save after a failed load gives the same error and leaves the form editable; the
        // enterprise screen below behaves the same.
        main.findViewById<View>(R.id.fabSave)!!.performClick()
        main.assertErrorWithEditableForm(R.id.firstNameEt)

        main.toEnterprise()
        main.assertErrorWithEditableForm(R.id.rSocialEt)
        main.findViewById<View>(R.id.fabSave)!!.performClick()
        main.assertErrorWithEditableForm(R.id.rSocialEt)
    }

    @Test
    fun picturesAreSavedUploadedAndComeBack() {
        val main = profile()
        // Local copies of the pictures live under the app's external storage directory as
        // profile.jpg and cover.jpg.
        val files = File(MediaHelper.extStorageDirectory(main))

        // profile picture from the gallery
        main.findViewById<View>(R.id.profileIv)!!.performClick()
        // Tapping the picture opens a chooser dialog; its positive button goes to the gallery.
        assertTrue(dialogTexts().contains(main.getString(R.string.attach_profile)))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // The gallery answer is a file URI pointing to a red JPEG in the cache.
        val picked = File(main.cacheDir, "picked.jpg").apply { writeBytes(jpeg(Color.RED)) }
        answer(main, Intent().setData(Uri.fromFile(picked)))
        assertTrue(idleUntil { server.calls.contains("POST api/account/uploadprofilimage") })
        assertTrue(File(files, "profile.jpg").exists())
        // The upload ends up both as a local file and as a base64 JPEG data URI in the accounts
        // table.
        assertTrue(server.table("accounts")[0]["ProfileImage"].asText().startsWith("data:image/jpeg;base64,"))

        // cover picture from the camera
        main.findViewById<View>(R.id.coverIv)!!.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).click(DialogInterface.BUTTON_NEGATIVE)
        // The negative button launched the camera. peek leaves the request in place so answer()
        // can consume it later.
        val request = shadowOf(main).peekNextStartedActivityForResult()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The camera writes to the EXTRA_OUTPUT URI, so a green JPEG is registered behind that URI
        // and the answer carries no data.
        shadowOf(main.contentResolver).registerInputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, ByteArrayInputStream(jpeg(Color.GREEN)))
        answer(main, null)
        // The cover is stored on the customer row, not on the account.
        assertTrue(idleUntil { customer().path("CoverImage").asText().startsWith("data:image/jpeg;base64,") })

        // both come back on the next load
        File(files, "profile.jpg").delete()
        // Deleting both local files means they can only reappear by being fetched again.
        File(files, "cover.jpg").delete()
        main.toProfile()
        assertTrue(idleUntil { File(files, "profile.jpg").exists() })
        // Reopening the profile restores profile.jpg, while cover.jpg is checked only after a new
        // MainActivity is built from the same intent and set up.
        Robolectric.buildActivity(MainActivity::class.java, main.intent).setup()
        assertTrue(idleUntil { File(files, "cover.jpg").exists() })
    }

    @Test
    fun missingPermissionShowsThePrompt() {
        val main = profile()
        // Camera permission is denied after the profile has loaded, before the cover is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.coverIv)!!.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // Choosing the positive button then brings up the camera permission prompt.
        assertTrue(dialogTexts().contains(main.getString(R.string.perms_req_camera)))
        // Draining every started-for-result request until none is left checks that no gallery pick
        // was launched.
        val asked = generateSequence { shadowOf(main).nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertFalse(asked.contains(Intent.ACTION_PICK))
    }

    @Test
    fun enterpriseShowsTheCustomerDetails() {
        val main = enterprise()
        assertEquals("Pharmacie du Centre", main.title())
        assertEquals(main.getString(R.string.pharmacy), main.field(R.id.companyJob).text.toString())
        assertEquals(listOf("Pharmacie du Centre", "12 rue Didouche Mourad", "Alger", "Alger Centre", "16000", "0550 00 00 01", "021 00 00 01", "ph001@hubpharm.test", "021 00 00 02", "RC-16/00-PH001", "NIF-PH001"),
            listOf(R.id.rSocialEt, R.id.addressEt, R.id.stateEt, R.id.townEt, R.id.postCodeEt, R.id.telMobEt, R.id.telFixeEt, R.id.emailEt, R.id.faxEt, R.id.compTradeRegisterEtV, R.id.compTaxIdentificationEtV).map { main.field(it).text.toString() })
        // The loaded legal form puts the spinner at position 1.
        assertEquals(1, main.findViewById<Spinner>(R.id.compFormSp)!!.selectedItemPosition)
        // Fields are read-only until edit is tapped.
        assertFalse(main.field(R.id.rSocialEt).isEnabled)

        (customer()["Info"] as ObjectNode).put("PostCode", "16001") // changed on the server: refresh shows it
        // The post code was changed directly in the server's JSON, so only a refresh can bring
        // 16001 onto the screen.
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        assertTrue(idleUntil { main.field(R.id.postCodeEt).text.toString() == "16001" })
    }

    @Test
    fun editEnterpriseWithLegalFormAndPosition() {
        val main = enterprise()
        main.findViewById<View>(R.id.fabEdit)!!.performClick()
        assertTrue(main.findViewById<Spinner>(R.id.compFormSp)!!.isEnabled)

        // Three characters are too short for the company name: the error shows and save hides.
        main.field(R.id.rSocialEt).text = "Pha"
        assertEquals(main.getString(R.string.company_rs_error), main.findViewById<TextInputLayout>(R.id.rSocialTil)!!.error)
        assertTrue(idleUntil { !main.findViewById<View>(R.id.fabSave)!!.isShown })
        main.field(R.id.rSocialEt).text = "Pharmacie du Centre-Ville"
        // Position 0 is saved as LegalFormId 8 and restores to position 0 on reload, as the checks
        // below show.
        main.findViewById<Spinner>(R.id.compFormSp)!!.setSelection(0)

        // GPS: location on and a fix from the network provider
        val locations = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The network provider is enabled, then the looper runs for a fixed span before the GPS
        // button is pressed; the condition never holds, so idleUntil just waits out its limit.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        idleUntil(300) { false }
        main.findViewById<View>(R.id.gpsButton)!!.performClick()
        // The progress view shows while waiting for a fix. The simulated fix at 36.75, 3.06 ends
        // it with a success snackbar.
        assertTrue(idleUntil { main.findViewById<View>(R.id.gpsProgress)!!.isShown })
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 36.75; longitude = 3.06 })
        assertSnackbar(main, main.getString(R.string.gps_success))

        main.findViewById<View>(R.id.fabSave)!!.performClick()
        // The call log is the failure message, listing every request if the customer-info POST
        // never comes.
        assertTrue(server.calls.toString(), idleUntil { server.calls.contains("POST api/customerinfo") })
        assertSnackbar(main, main.getString(R.string.op_done))
        // Server-side values: the new name, LegalFormId 8 for spinner position 0, and latitude
        // 36.75 compared with zero tolerance.
        val info = customer()["Info"]
        assertEquals("Pharmacie du Centre-Ville", info["CompanyName"].asText())
        assertEquals(8, info["LegalFormId"].asInt())
        assertEquals(36.75, info["Latitude"].asDouble(), 0.0)

        // Reopening reloads from the server, so the title and spinner reflect what was saved.
        main.toEnterprise()
        assertTrue(idleUntil { main.findViewById<View>(R.id.fabEdit)?.isShown == true })
        assertEquals("Pharmacie du Centre-Ville", main.title())
        assertEquals(0, main.findViewById<Spinner>(R.id.compFormSp)!!.selectedItemPosition)
    }

    @Test
    fun locationOffOffersTheSettingsAndAFixAfterLeavingIsDropped() {
        val main = enterprise()
        main.findViewById<View>(R.id.fabEdit)!!.performClick()
        val locations = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With both network and GPS providers off, the GPS button asks the user to turn location
        // on, and its positive button opens the system location settings.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        main.findViewById<View>(R.id.gpsButton)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialogTexts().contains(main.getString(R.string.gps_enable_location_message)))
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).nextStartedActivity.action)

        // location on: the user leaves before the fix comes
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        idleUntil(300) { false }
        main.findViewById<View>(R.id.gpsButton)!!.performClick()
        // The user leaves for the profile before a fix arrives. The late fix is delivered after
        // the enterprise screen is gone, and the test passes if nothing throws while the looper
        // keeps running.
        main.toProfile()
        idleUntil(1_000) { false }
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 36.75; longitude = 3.06 })
        idleUntil(300) { false }
    }
}
