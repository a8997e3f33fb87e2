/*
 * Tests account creation through RegisterActivity and the welcome screen opened from the home
 * drawer. A successful registration checks the username and email with the server before posting
 * the registration, finishes the activity and leaves the new email in the sign-in form. Refusals
 * show as snackbars, and the activity stays open.
 */
package com.zalreza.hubpharm

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zalreza.hubpharm.activity.RegisterActivity
import com.zalreza.hubpharm.activity.ValidationActivity
import com.zalreza.hubpharm.activity.WelcomeActivity
import com.zalreza.hubpharm.helper.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterTest : AppTest() {

    /**
     * Presses register even when a field is empty, so the client-side refusal can be checked.
     */
    private fun RegisterActivity.fill(email: String, phone: String, password: String) {
        findViewById<TextView>(R.id.email)!!.text = email
        findViewById<TextView>(R.id.phone)!!.text = phone
        findViewById<TextView>(R.id.password)!!.text = password
        findViewById<View>(R.id.registerButton)!!.performClick()
    }

    @Test
    fun newEmailRegistersAndCanSignIn() {
        val loginController = openLogin()
        val login = loginController.get()
        login.findViewById<View>(R.id.registerButton)!!.performClick()
        // The login screen's register button starts RegisterActivity, which is fetched here from
        // the intents login has started.
        val register = started(login, RegisterActivity::class.java).get()
        register.fill("officine@hubpharm.test", "0550 98 76 54", "Officine2026")
        assertTrue(idleUntil { register.isFinishing })
        assertTrue(server.calls.containsAll(listOf("POST api/customs/uniqueusername", "POST api/customs/uniqueemail", "POST api/hubpharm/registerv2")))

        // Pausing and resuming the login screen makes it pick up the new email.
        loginController.pause().resume()
        // the sign-in form is prefilled with the new email once the splash delay is over
        assertTrue(idleUntil { login.findViewById<TextView>(R.id.email)!!.text.toString() == "officine@hubpharm.test" })
        // A fresh account signs in to ValidationActivity with its inactive layout shown, not to
        // the home screen.
        val validation = signIn(login, "officine@hubpharm.test", "Officine2026", ValidationActivity::class.java).get()
        assertTrue(validation.findViewById<View>(R.id.inactiveLayout)!!.isShown)
    }

    @Test
    fun takenEmailOrEmptyFieldIsRefused() {
        val register = org.robolectric.Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // An empty phone is refused before any request, so the call log stays empty.
        register.fill("officine@hubpharm.test", "", "Officine2026")
        assertSnackbar(register, register.getString(R.string.register_empty))
        assertTrue(server.calls.isEmpty())

        // The existing test account's email is already taken: the uniqueness check fails, no
        // registration is posted and the form stays open for another try.
        register.fill("pharmacie@hubpharm.test", "0550 98 76 54", "Officine2026")
        assertSnackbar(register, register.getString(R.string.register_name_taken))
        assertFalse(server.calls.contains("POST api/hubpharm/registerv2"))
        assertFalse(register.isFinishing)
        assertTrue(register.findViewById<View>(R.id.registerButton)!!.isShown)
    }

    @Test
    fun welcomeOpensFromTheDrawerAndClosesBack() {
        val main = signInHome()
        // The drawer's welcome item sets the intro state to 1 and starts WelcomeActivity.
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(R.id.nav_welcome, 0)
        assertEquals(1, PrefsHelper.getInstance(main).getIntroState())
        val welcome = started(main, WelcomeActivity::class.java).get()
        assertTrue(texts(welcome).contains(welcome.getString(R.string.welcome_text)))
        // Closing finishes only the welcome screen; the home activity underneath stays.
        welcome.findViewById<View>(R.id.closeButton)!!.performClick()
        assertTrue(welcome.isFinishing)
        assertFalse(main.isFinishing)
    }
}
