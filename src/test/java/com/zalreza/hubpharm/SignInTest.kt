/*
 * Robolectric tests that drive LoginActivity and MainActivity through sign-in, the second-step
 * code, the customer picker, back navigation, logout, the logo backup and the permission prompts.
 * The server they talk to is the StubServer that AppTest starts before each test. Results are read
 * from the shown views, from StorageHelper, from the activity started next and from the server's
 * list of calls. fill, latestDialog, pick and pickerEntries share one path: fill types the
 * credentials and clicks, and the picker helpers then read and click the dialog Robolectric
 * recorded last.
 */
package com.zalreza.hubpharm

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.zalreza.hubpharm.activity.LoginActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.activity.ValidationActivity
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.helper.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Each test starts with a fresh StubServer and granted permissions from AppTest, so the stored
 * user and the call log start empty.
 */
class SignInTest : AppTest() {

    /**
     * Sets both fields and clicks without idling, so callers must wait, with idleUntil or
     * assertSnackbar, for anything the click posts or fetches.
     */
    private fun LoginActivity.fill(email: String, password: String) {
        findViewById<TextView>(R.id.email)!!.text = email
        findViewById<TextView>(R.id.password)!!.text = password
        findViewById<View>(R.id.loginButton)!!.performClick()
    }

    /**
     * The last dialog Robolectric saw created. It may already be dismissed, or be null if none was
     * shown.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    /** Picks an entry of the shown list dialog (the enterprise pickers). */
    private fun pick(index: Int) {
        // Only the androidx AlertDialog used by the picker fits this cast. The platform
        // AlertDialog used for the quit and permission prompts would throw ClassCastException
        // here.
        val dialog = latestDialog() as androidx.appcompat.app.AlertDialog
        // getChildAt only returns rows that were laid out. The index is passed as child, position
        // and id alike.
        dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, index.toLong())
        // The condition is never met, so this always spends the full 500 ms stepping the looper,
        // letting the pick store the customer and start or refresh screens.
        idleUntil(500) { false }
    }

    private fun pickerEntries(): List<String> {
        val list = (latestDialog() as androidx.appcompat.app.AlertDialog).listView
        // Reads the adapter rather than the child views, so entries that are not laid out are
        // listed too.
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun passwordSignInReachesTheInvoiceList() {
        // signInHome returns only after the invoice RecyclerView has at least one row.
        val main = signInHome()
        val header = main.findViewById<NavigationView>(R.id.navigationView)!!.getHeaderView(0)
        assertEquals("pharmacie@hubpharm.test", header.findViewById<TextView>(R.id.headerUsername)!!.text.toString())
        assertEquals("PH001", StorageHelper.getUser().customerCode)
        // The visible texts serve as the failure message, so a failed check shows what the screen
        // held.
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("Accueil", "FA-2026-1001")))
        // a single customer: nothing to switch to
        assertFalse(main.findViewById<FloatingActionButton>(R.id.fabEnterprise)!!.isShown)
    }

    @Test
    fun emptyOrWrongCredentialsKeepTheForm() {
        val login = openLogin().get()
        login.fill("pharmacie@hubpharm.test", "")
        assertSnackbar(login, login.getString(R.string.login_no_info))
        assertFalse(server.calls.contains("POST token"))

        login.fill("pharmacie@hubpharm.test", "wrong")
        // A wrong password does reach the server. The snackbar text starts with the status code in
        // parentheses, here 400.
        assertTrue(idleUntil { snackbarText(login)?.startsWith("(400)") == true })
        // After a failure the form is still shown, no user is stored and no activity has been
        // started.
        assertTrue(login.findViewById<View>(R.id.loginL)!!.isShown)
        assertNull(StorageHelper.getUser())
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun secondStepCodeThenPickerUsesTheChosenCustomer() {
        val login = openLogin().get()
        login.fill("groupe@hubpharm.test", "Groupe2026")
        // This account gets the code form (loginAuth) instead of a started screen.
        assertTrue(idleUntil { login.findViewById<View>(R.id.loginAuth)!!.isShown })
        val code = login.findViewById<TextView>(R.id.code)!!
        val codeButton = login.findViewById<View>(R.id.codeButton)!!

        // The check runs when the text changes, with no idling. Five digits set the code_error on
        // layoutCode and keep the send button hidden.
        code.text = "12345"
        assertEquals(login.getString(R.string.code_error), login.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.layoutCode)!!.error)
        assertFalse(codeButton.isShown)

        // Six digits show the button, but the server rejects this code with 400 and the code form
        // stays.
        code.text = "000000"
        codeButton.performClick()
        assertTrue(idleUntil { snackbarText(login)?.startsWith("(400)") == true })
        assertTrue(login.findViewById<View>(R.id.loginAuth)!!.isShown)

        code.text = "482913"
        codeButton.performClick()
        // The accepted code opens the customer picker instead of starting a screen.
        assertTrue(idleUntil { latestDialog()?.isShowing == true })
        // All three customers are listed, in the order the server returns them.
        assertEquals(listOf("Pharmacie des Oliviers", "Grossiste Atlas", "Pharmacie Ibn Sina"), pickerEntries())
        pick(0)
        // The wait's result is not checked. If nothing was started, started() below fails on the
        // missing intent.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = started(login, MainActivity::class.java).get()
        // Picking entry 0 stores its customer code on the user, and the invoice list shows that
        // customer's invoices.
        assertEquals("PH002", StorageHelper.getUser().customerCode)
        assertTrue(idleUntil { texts(main).contains("FA-2026-1013") })
    }

    @Test
    fun backFromTheCodeFormAndUnsubscribedCustomer() {
        val login = openLogin().get()
        login.fill("groupe@hubpharm.test", "Groupe2026")
        assertTrue(idleUntil { login.findViewById<View>(R.id.loginAuth)!!.isShown })
        // Back returns to the password form at once, with no idling needed.
        login.findViewById<View>(R.id.backButton)!!.performClick()
        assertTrue(login.findViewById<View>(R.id.loginL)!!.isShown)

        // The same activity can run the whole password and code sequence a second time.
        login.fill("groupe@hubpharm.test", "Groupe2026")
        assertTrue(idleUntil { login.findViewById<View>(R.id.loginAuth)!!.isShown })
        login.findViewById<TextView>(R.id.code)!!.text = "482913"
        login.findViewById<View>(R.id.codeButton)!!.performClick()
        assertTrue(idleUntil { latestDialog()?.isShowing == true })
        // Entry 2 is a customer without a subscription: a snackbar appears and no screen is
        // started.
        pick(2)
        assertSnackbar(login, login.getString(R.string.error_not_subscribed))
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun accountsThatCannotUseTheAppYetGoToValidation() {
        val inactive = signIn("nouveau@hubpharm.test", "Nouveau2026", ValidationActivity::class.java).get()
        assertFalse(inactive.intent.getBooleanExtra("extrasAccountState", true))
        assertTrue(inactive.findViewById<View>(R.id.inactiveLayout)!!.isShown)

        // Without clearing, the stored user would make the next LoginActivity skip the form (see
        // storedUserSkipsTheForm).
        StorageHelper.clearUserData()
        val active = signIn("dossier@hubpharm.test", "Dossier2026", ValidationActivity::class.java).get()
        assertTrue(active.intent.getBooleanExtra("extrasAccountState", false))
        assertTrue(active.findViewById<View>(R.id.activeLayout)!!.isShown)
    }

    @Test
    fun storedUserSkipsTheForm() {
        signInHome()
        val token = StorageHelper.getUser().token
        // Marks how many calls came before, so the subList below only checks the calls made by the
        // second LoginActivity.
        val calls = server.calls.size
        val login = openLogin().get()
        val main = started(login, MainActivity::class.java).get()
        // The stored token is reused unchanged, and no token request is made.
        assertEquals(token, StorageHelper.getUser().token)
        assertFalse(server.calls.subList(calls, server.calls.size).contains("POST token"))
        assertTrue(idleUntil { texts(main).contains("FA-2026-1001") })
    }

    @Test
    fun switchEnterpriseUsesTheChosenCustomer() {
        val login = openLogin().get()
        login.fill("groupe@hubpharm.test", "Groupe2026")
        idleUntil { login.findViewById<View>(R.id.loginAuth)!!.isShown }
        login.findViewById<TextView>(R.id.code)!!.text = "482913"
        login.findViewById<View>(R.id.codeButton)!!.performClick()
        idleUntil { latestDialog()?.isShowing == true }
        pick(0)
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = started(login, MainActivity::class.java).get()

        val fab = main.findViewById<FloatingActionButton>(R.id.fabEnterprise)!!
        // The FAB is shown here because this account has several customers. The single-customer
        // account in the first test hides it.
        assertTrue(fab.isShown)
        fab.performClick()
        assertEquals(listOf("Pharmacie des Oliviers", "Grossiste Atlas", "Pharmacie Ibn Sina"), pickerEntries())
        // Picking entry 1 switches the stored customer code and the role saved in the prefs,
        // without signing in again.
        pick(1)
        assertEquals("DI001", StorageHelper.getUser().customerCode)
        assertEquals(2, PrefsHelper.getInstance(main).getUserRole())
        assertTrue(idleUntil { main.findViewById<View>(R.id.frame)!!.visibility == View.VISIBLE })

        // The enterprise screen shows the chosen customer's name, loaded with the customer-infos
        // request checked below.
        main.toEnterprise()
        assertTrue(idleUntil { texts(main).contains("Grossiste Atlas") })
        assertTrue(server.calls.contains("GET api/hubpharm/gethubpharmcustomerinfos"))
    }

    @Test
    fun backClosesTheDrawerReturnsHomeAndAsksBeforeQuitting() {
        val main = signInHome()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)!!
        // Opens without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // 30 steps of 20 ms advance the clock by 600 ms. computeScroll moves the drawer's scroller
        // on each step, because nothing draws frames here.
        repeat(30) { // the frames that slide the drawer out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // Back from a secondary screen swaps the HomeFragment back in, found by its tag, instead
        // of asking to quit.
        main.toProfile()
        idleUntil(500) { false }
        main.onBackPressed()
        idleUntil(500) { false }
        assertEquals("HomeFragment", main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.tag)

        // Back on home shows a platform AlertDialog with the quit_app text, and its positive
        // button finishes the activity.
        main.onBackPressed()
        val quit = latestDialog() as android.app.AlertDialog
        assertTrue(texts(quit.window!!.decorView).contains(main.getString(R.string.quit_app)))
        quit.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun logoutClearsTheUserAndShowsTheForm() {
        val main = signInHome()
        // Runs the logout menu action directly. The user is removed at once, and LoginActivity
        // must be the next activity started.
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(R.id.nav_logout, 0)
        assertNull(StorageHelper.getUser())
        val login = started(main, LoginActivity::class.java).get()
        assertTrue(idleUntil { login.findViewById<View>(R.id.loginL)!!.isShown })
    }

    @Test
    fun longPressOnTheLogoBacksUpTheDatabase() {
        val login = openLogin().get()
        // A long press on the logo writes a non-empty database.db into the backup folder and posts
        // a notification. Its title is read under the standard EXTRA_TITLE key.
        login.findViewById<View>(R.id.zalreza)!!.performLongClick()
        val backup = Environment.getExternalStoragePublicDirectory("/Zalreza/HubPharm/Backup")
        assertTrue(File(backup, "database.db").length() > 0)
        val notifications = shadowOf(login.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(login.getString(R.string.backup_notif_title), notifications.last().extras.getString("android.title"))
    }

    @Test
    fun permissionsGrantedAtThePromptSignInOnce() {
        // A user is stored first, so the new LoginActivity would go straight on, but the
        // permissions are denied before it opens.
        signInHome()
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*perms)
        val calls = server.calls.size
        // setup() runs create, start and resume. The explanation dialog shown during this is then
        // accepted.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        (latestDialog() as android.app.AlertDialog).click(DialogInterface.BUTTON_POSITIVE)
        // Waits the full 3 s. The call count must not change while the permission answer is
        // pending.
        idleUntil(3_000) { false }
        assertEquals(calls, server.calls.size) // nothing starts before the answer

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        // 91 matches the request code the activity used, as deniedPermissionsOfferTheAppInfoScreen
        // asserts.
        controller.get().onRequestPermissionsResult(91, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Both the permission result and the resume after it can resume the sign-in. Exactly one
        // profile request must follow, so it never runs twice.
        controller.pause().resume() // as the system's dialog closes
        assertTrue(idleUntil { shadowOf(controller.get()).peekNextStartedActivity() != null })
        idleUntil(3_000) { false }
        assertEquals(1, server.calls.subList(calls, server.calls.size).count { it.endsWith("getprofilinfos") })
    }

    @Test
    fun deniedPermissionsOfferTheAppInfoScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val login = openLogin().get()
        val ask = latestDialog() as android.app.AlertDialog
        assertTrue(texts(ask.window!!.decorView).contains(login.getString(R.string.perms_req_camera)))
        ask.click(DialogInterface.BUTTON_POSITIVE)
        // Accepting the explanation dialog requests the permissions under code 91.
        assertEquals(91, shadowOf(login).lastRequestedPermission.requestCode)

        // When both are denied, a second dialog appears, and its positive button starts the app's
        // details screen in Settings.
        login.onRequestPermissionsResult(91, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val denied = latestDialog() as android.app.AlertDialog
        assertTrue(texts(denied.window!!.decorView).contains(login.getString(R.string.perms_denied_message)))
        denied.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).nextStartedActivity.action)
    }
}
