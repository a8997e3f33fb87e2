/*
 * Registers a new account through a chain of three server calls, each started off the main thread
 * from the previous step's callback: a user-name check, then an email check, then the registration
 * itself. The spinner replaces the form once, when the chain starts. Every failure branch,
 * including empty fields, goes through showError, which brings the form back before the red
 * snackbar. The success branch leaves the spinner up and closes the screen.
 */
package com.zalreza.hubpharm.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.model.EmailModel
import com.zalreza.hubpharm.model.RegistrationRequestModel
import com.zalreza.hubpharm.model.UserModel
import com.zalreza.hubpharm.util.snackAlert
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.doAsyncResult

/**
 * Account creation. The email is also the user name: both must be free before the registration
 * is sent. On success the email is remembered for the sign-in form and the screen closes. Each
 * callback's message is "" when the server answered, anything else when the call failed.
 */
class RegisterActivity : AppCompatActivity(), ConnectionHelper.RegisterInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        supportActionBar!!.title = getString(R.string.register)
        registerButton.setOnClickListener { register() }
    }

    private fun register() {
        // Only empty fields are rejected here, so a field of spaces passes and is sent as typed.
        if (email.text.isNullOrEmpty() || phone.text.isNullOrEmpty() || password.text.isNullOrEmpty()) {
            showError(getString(R.string.register_empty))
        } else {
            // The loading state is set only here. It lasts across all three calls until showError
            // or finish ends it.
            loadingView(true)
            doAsyncResult {
                // The email text is sent as the user name. The chain continues only when
                // checkUserNameResponse runs.
                ConnectionHelper.checkUserName(this@RegisterActivity, this@RegisterActivity, UserModel(email.text.toString()))
            }
        }
    }

    override fun checkUserNameResponse(isValid: Boolean, message: String?) {
        // A null message is not equal to "", so it takes the error branch and the text "null" is
        // appended to the error prefix.
        if (message != "") {
            showError(getString(R.string.error) + message)
        } else if (!isValid) {
            showError(getString(R.string.register_name_taken))
        } else {
            doAsyncResult {
                ConnectionHelper.checkEmail(this@RegisterActivity, this@RegisterActivity, EmailModel(email.text.toString()))
            }
        }
    }

    override fun checkEmailResponse(isValid: Boolean, message: String?) {
        if (message != "") {
            showError(getString(R.string.error) + message)
        } else if (!isValid) {
            showError(getString(R.string.register_email_taken))
        } else {
            // The fields are read again at this point. CaptchaResponse is left null.
            val model = RegistrationRequestModel(email = email.text.toString(), password = password.text.toString(), phone = phone.text.toString())
            doAsyncResult {
                ConnectionHelper.registration(this@RegisterActivity, this@RegisterActivity, model)
            }
        }
    }

    override fun registrationResponse(result: String?, message: String?) {
        if (message != "") {
            showError(getString(R.string.error) + message)
        } else {
            PrefsHelper.getInstance(this).setUserName(email.text.toString())
            // The text the server returned is shown as the success message, unchanged.
            Toast.makeText(this, result, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun showError(message: String) {
        loadingView(false)
        constraintRL.snackAlert(this, message, R.color.colorRed)
    }

    private fun loadingView(loading: Boolean) {
        // INVISIBLE keeps each view's space in the layout, so the form and the spinner swap
        // without the layout shifting.
        registerL.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        loadingPb.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }
}
