/*
 * Runs the app's entry screen: once camera permissions are granted and a splash delay has passed,
 * it either reuses a stored user's token or shows a login form. A password login may require a
 * second code step. After that the profile is checked, the user's customers are fetched, one
 * enterprise is chosen and its account info is loaded before MainActivity opens. Each request runs
 * inside doAsyncResult, and its result comes back through a ConnectionHelper interface callback.
 * The callbacks update shared fields such as iToken, isDoubleAuth and listCustomers.
 * loginViewVisibility uses isDoubleAuth to pick between the form, the code panel and the spinner.
 */
package com.zalreza.hubpharm.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.app.AppConfig
import com.zalreza.hubpharm.data.User
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.helper.setupCameraPermissions
import com.zalreza.hubpharm.helper.showAppInfos
import com.zalreza.hubpharm.model.AccountInfoModel
import com.zalreza.hubpharm.model.CustomerModel
import com.zalreza.hubpharm.model.LoginDoubleAuthModel
import com.zalreza.hubpharm.model.LoginModel
import com.zalreza.hubpharm.model.RegistrationModel
import com.zalreza.hubpharm.model.TokenModel
import com.zalreza.hubpharm.model.ProfileInfoModel
import com.zalreza.hubpharm.util.clearNotifications
import com.zalreza.hubpharm.util.onChange
import com.zalreza.hubpharm.util.showNotification
import com.zalreza.hubpharm.util.snackAlert
import java.io.File
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class LoginActivity : AppCompatActivity(), ConnectionHelper.LoginInterface,
    ConnectionHelper.AccountInterface {


    /**
     * Created on first use by startHandler and cleared of its pending run in onDestroy.
     */
    private var mDelayHandler: Handler? = null
    /**
     * Token from the latest login step. For a stored user it is built from the saved token, with
     * the other fields null. doubleAuth reads its accessToken, so the code step depends on
     * loginResponse having set it first.
     */
    private var iToken: TokenModel? = null
    /**
     * Only set by tryLogin. saveUser uses it to decide between creating a new stored user and
     * updating the token.
     */
    private var user: User? = null
    /**
     * True while the code panel should be shown. loginViewVisibility(false) reads it to choose
     * between the code panel and the login form.
     */
    var isDoubleAuth: Boolean = false
    /**
     * Filled by getCustomersResponse and passed whole to MainActivity as "extrasCustomer".
     */
    private var listCustomers: ArrayList<CustomerModel>? = null
    private var userProfile: ProfileInfoModel? = null
    /**
     * Passed to MainActivity as "extrasSelection".
     */
    private var selectedEnterprise: Int = 0

    /*#########################################
    ###########  SPLASH SCREEN  ################
    ###########################################*/

    internal val mRunnable: Runnable = Runnable {
        // The delayed run can fire after finish() has been called, so it does nothing in that
        // case.
        if (!isFinishing) {

            tryLogin()
        }
    }

    private fun startHandler() {
        // One handler, with at most one pending run: a resume or a permission result that comes
        // while the delay runs starts it over, and onDestroy can remove it.
        if (mDelayHandler == null) mDelayHandler = Handler()
        mDelayHandler!!.removeCallbacks(mRunnable)
        mDelayHandler!!.postDelayed(mRunnable, AppConfig.SPLASH_DELAY)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for any other request code are ignored.
        if (requestCode == 91) {
            // The first two results must both be granted. Otherwise a dialog explains the denial,
            // and its OK button calls showAppInfos. The splash does not start until a later grant.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            )
                startHandler()
            else {
                alert {
                    title = this@LoginActivity.getString(R.string.perms_denied_title)
                    positiveButton(this@LoginActivity.getString(R.string.ok)) {
                        showAppInfos(this@LoginActivity)
                    }

                    customView {
                        linearLayout {
                            textView(this@LoginActivity.getString(R.string.perms_denied_message))
                            val padding = dip(16)
                            setPadding(padding, padding, padding, padding)
                        }
                    }
                }.show()
            }
        }
    }

    /**
     * Drops the pending splash run so tryLogin cannot run on a destroyed activity.
     */
    override fun onDestroy() {
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }

    /*#########################################
    ###########  PROCESS CODE  #################
    ###########################################*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        listeners()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only on the first launch.
        clearNotifIfExist()

        //* SPLASH *//
        // Without the permissions, the splash starts from onRequestPermissionsResult once they
        // are granted.
        if (setupCameraPermissions(this, this)) {
            startHandler()
        }
    }

    private fun clearNotifIfExist() {
        if (intent.extras != null)
            // Bundle.getInt returns 0 when "extrasNotifID" is absent, so the ID passed is 0 in
            // that case.
            clearNotifications(this, intent.extras!!.getInt("extrasNotifID"))
    }

    private fun init() {
        setContentView(R.layout.activity_login)
        // Throws if the activity's theme provides no action bar.
        supportActionBar!!.hide()
    }

    private fun listeners() {
        // Tapping the header hides the soft keyboard. The login and code buttons trigger this
        // click first so the keyboard closes before a request starts.
        headLayout.setOnClickListener {
            MediaHelper.hideSoftKeyboard(this@LoginActivity, this@LoginActivity.currentFocus)
        }

        //* CREATE ACCOUNT / REGISTRATION *//
        registerButton.setOnClickListener {
            // Registration opens only when online. Otherwise the form is shown again with a red
            // snackbar.
            if (ConnectionHelper.checkInternet(this@LoginActivity)) {
                startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            } else {
                loginViewVisibility(false)
                constraintLL.snackAlert(this@LoginActivity, getString(R.string.no_internet), R.color.colorRed)
            }
        }

        //* LOGIN *//
        loginButton.setOnClickListener {
            headLayout.performClick()
            login(email.text.toString(), password.text.toString())
        }

        //* DOUBLE AUTHENTIFICATION *//
        codeButton.setOnClickListener {
            headLayout.performClick()
            doubleAuth()
        }


        //* PASSWORD ENTER ACTION *//
        password.setOnKeyListener(View.OnKeyListener { _, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                // Enter or D-pad center in the password field acts like pressing the login button,
                // and the key is consumed.
                loginButton.performClick()
                return@OnKeyListener true
            } else
                return@OnKeyListener false
        })

        //* CODE ENTER ACTION *//
        code.setOnKeyListener(View.OnKeyListener { _, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER)) {
                // The code is only submitted when the button is visible, which validateCode allows
                // only for six characters. The key is consumed either way.
                if (codeButton.visibility == View.VISIBLE)
                    codeButton.performClick()
                return@OnKeyListener true
            } else
                return@OnKeyListener false
        })

        //* DOUBLE AUTH VALDATION *//
        code.onChange { validateCode(code.text.toString()) }

        //* BACK BUTTON *//
        backButton.setOnClickListener {
            // Clearing the flag first makes loginViewVisibility show the login form and empty the
            // code field.
            isDoubleAuth = false
            loginViewVisibility(false)
        }

        zalreza.setOnLongClickListener {
            //back up the database
            if (StorageHelper.SaveDataBase(this@LoginActivity))
                // The notification appears only when SaveDataBase returns true.
                showNotification(this@LoginActivity, getString(R.string.backup_notif_title),
                    getString(R.string.backup_notif_content))
            return@setOnLongClickListener true
        }
    }

    /*#########################################
    #######  main stuff & api request  ########
    ###########################################*/

    private fun tryLogin() {

        // Pre-fills the email with the user name last saved in preferences.
        email.setText(PrefsHelper.getInstance(this).getUserName())

        password.requestFocus()

        user = StorageHelper.getUser()

        // A stored user skips the form entirely: the saved token goes straight to the profile
        // request.
        if (user != null) {
            iToken = TokenModel(user!!.token, null, null, false)
            getProfileInfos(user!!.token)
        } else {
            // With no stored user, cached images are removed before the form is shown.
            deleteJunkFiles()
            loginViewVisibility(false)
        }
    }

    private fun login(userStr: String, passwordStr: String) {
        // Both fields must be non-empty; otherwise a red snackbar asks for them and no request is
        // made.
        if (userStr.isNotEmpty() && passwordStr.isNotEmpty()) {
            loginViewVisibility(true)
            if (ConnectionHelper.checkInternet(this@LoginActivity)) {
                // The block's return value is unused; the outcome arrives in loginResponse.
                doAsyncResult {
                    val login = LoginModel("password", userStr, passwordStr)
                    ConnectionHelper.login(baseContext, this@LoginActivity, login)
                }
            } else {
                loginViewVisibility(false)
                constraintLL.snackAlert(this@LoginActivity, getString(R.string.no_internet), R.color.colorRed)
            }

        } else {
            loginViewVisibility(false)
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.login_no_info), R.color.colorRed)
        }
    }

    override fun loginResponse(tokenModel: TokenModel?, message: String) {
        if (tokenModel != null) {
            iToken = tokenModel

            // IF CODE, ELSE CONTINUE
            if (tokenModel.codeAuthentification) {
                // The server asked for a code, so the code panel replaces the spinner.
                isDoubleAuth = true
                loginViewVisibility(false)
            } else {
                isDoubleAuth = false
                getProfileInfos("${iToken!!.accessToken}")
            }

        } else {
            // A failed login returns to the form, shows the server's message and focuses the
            // password field.
            loginViewVisibility(false)
            constraintLL.snackAlert(this@LoginActivity, message, R.color.colorRed)

            password.requestFocus()
        }
    }

    private fun doubleAuth() {
        // An empty code only shows a message; the view never switches to loading.
        if (code.text!!.isNotEmpty()) {
            loginViewVisibility(true)
            if (ConnectionHelper.checkInternet(this@LoginActivity)) {

                doAsyncResult {
                    // Sends the access token from the first login step together with the typed
                    // code.
                    val login =
                        LoginDoubleAuthModel("password", "${iToken!!.accessToken}", "${code.text}")
                    ConnectionHelper.loginDoubleAuth(baseContext, this@LoginActivity, login)
                }
            } else {
                loginViewVisibility(false)
                constraintLL.snackAlert(this@LoginActivity, getString(R.string.no_internet), R.color.colorRed)
            }

        } else {
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.login_no_code), R.color.colorRed)
        }
    }

    override fun loginAuthResponse(tokenModel: TokenModel?, message: String) {
        if (tokenModel != null) {
            iToken = tokenModel
            // Clearing the flag means any later loginViewVisibility(false) shows the login form
            // instead of the code panel.
            isDoubleAuth = false
            getProfileInfos("${tokenModel.accessToken}")
        } else {
            loginViewVisibility(false)
            constraintLL.snackAlert(this@LoginActivity, message, R.color.colorRed)

            password.requestFocus()
        }
    }

    private fun getProfileInfos(token: String) {
        // Stores the token before the request, because getCustomers and accountInfos later read it
        // back through StorageHelper.getUser().
        saveUser(token)
        doAsyncResult {
            ConnectionHelper.getProfileInfos(baseContext, this@LoginActivity, token)
        }
    }

    override fun profileInfosResponse(model: ProfileInfoModel?, message: String?) {

        userProfile = model
        if (model != null) {
            // An unvalidated email sends the user to ValidationActivity with state false.
            // Customers are fetched only for validated emails.
            if (!userProfile!!.isEmailValidated) {
                toValidation(false)
            } else {
                getCustomers()
            }
        } else {
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_server), R.color.colorRed)
            loginViewVisibility(false)
        }
    }

    private fun getCustomers() {

        doAsyncResult {
            // Uses the token stored by saveUser, not iToken.
            ConnectionHelper.getCustomers(baseContext, this@LoginActivity, StorageHelper.getUser().token
            )
        }
    }

    override fun getCustomersResponse(list: List<CustomerModel>?, message: String?) {

        // A null or empty list is treated as a server error, so showEnterpriseList always receives
        // at least one entry.
        if (list != null && list.isNotEmpty()) {
            listCustomers = list as ArrayList<CustomerModel>
            showEnterpriseList(list)
        } else {
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_server), R.color.colorRed)
            loginViewVisibility(false)
        }
    }

    /**
     * Clears the password and saves the typed email before opening ValidationActivity. This
     * activity stays on the back stack.
     */
    private fun toValidation(state: Boolean) {
        password.setText("")
        PrefsHelper.getInstance(this).setUserName(email.text.toString())
        val intent = Intent(this, ValidationActivity::class.java)
        intent.putExtra("extrasAccountState", state)
        startActivity(intent)
    }

    override fun accountStatusResponse(registrationModel: RegistrationModel?, message: String) {
        if (registrationModel != null) {
            // The same clearing and saving happens again inside toValidation.
            password.setText("")
            PrefsHelper.getInstance(this).setUserName(email.text.toString())
            toValidation(true)
        } else {
            loginViewVisibility(false)
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_server), R.color.colorRed)
        }
    }

    override fun accountInfoResponse(accountInfoModel: AccountInfoModel?, message: String?) {
        if (accountInfoModel != null) {
            // Saving the email lets tryLogin pre-fill it next time.
            PrefsHelper.getInstance(this).setUserName(email.text.toString())
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("extrasAccount", accountInfoModel)
            intent.putExtra("extrasCustomer", listCustomers)
            intent.putExtra("extrasSelection", selectedEnterprise)
            // Finishing first removes the login screen from the back stack, so Back from
            // MainActivity does not return here.
            finish()
            startActivity(intent)
        } else {
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_server), R.color.colorRed)
            loginViewVisibility(false)
        }
    }

    /*##########################################
    #######  UTILITIES / INTERNAL STUFF  ########
    ############################################*/

    // SAVE USER HERE //
    private fun saveUser(token: String) {
        // With no stored user, existing user data and cached images are wiped and a new user is
        // stored with the typed email and the token. Otherwise only the token is replaced.
        if (user == null) {
            StorageHelper.clearUserData()
            deleteJunkFiles()
            StorageHelper.addUser(email.text.toString(), token, "", "")
        } else {
            StorageHelper.updateUserToken(token)
        }
    }

    //[views visibility]//
    private fun loginViewVisibility(loading: Boolean) {
        // Loading hides both panels so no second request can be started while the spinner shows.
        if (loading) {
            loginL.visibility = View.INVISIBLE
            loginAuth.visibility = View.INVISIBLE

            loadingPb.visibility = View.VISIBLE
        } else {
            if (isDoubleAuth) {
                // Re-runs validation so the code button's visibility matches the text already in
                // the field.
                validateCode(code.text.toString())

                loginL.visibility = View.INVISIBLE
                loginAuth.visibility = View.VISIBLE

                loadingPb.visibility = View.INVISIBLE
            } else {
                // Leaving the code step discards any typed code.
                code.setText("")
                loginL.visibility = View.VISIBLE
                loginAuth.visibility = View.INVISIBLE

                loadingPb.visibility = View.INVISIBLE
            }
        }
    }

    private fun showEnterpriseList(list: List<CustomerModel>) {
        // With several customers, a non-cancelable dialog forces a choice. With exactly one, it is
        // selected directly.
        if (list.size > 1) {
            val entList = ArrayHelper.getEnterpriseStrList(list).toTypedArray()

            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_enterprise))
                .setItems(entList) { _, which ->
                    onSelectEnterprise(list[which])
                }

            dialog.setCancelable(false)
            dialog.show()

        } else {
            onSelectEnterprise(list[0])
        }
    }

    private fun onSelectEnterprise(customer: CustomerModel) {

        // A customer without a code is treated as a server error. Otherwise the code is stored
        // before branching.
        if (customer.customerCode != null) {
            StorageHelper.updateUserCustomerCode(customer.customerCode)

            // Validated and subscribed leads to the account info request. Subscribed but not
            // validated goes to ValidationActivity with state true. Not subscribed shows
            // error_not_subscribed and returns to the form.
            if (customer.validated && customer.isSubscribed) {
                doAsyncResult {
                    ConnectionHelper.accountInfos(baseContext, this@LoginActivity, StorageHelper.getUser().token
                    )
                }
            } else if (customer.isSubscribed) {
                toValidation(true)
            } else {
                constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_not_subscribed), R.color.colorRed)
                loginViewVisibility(false)
            }
        } else {
            constraintLL.snackAlert(this@LoginActivity, getString(R.string.error_server), R.color.colorRed)
            loginViewVisibility(false)
        }
    }

    //[delete cached images]//
    private fun deleteJunkFiles() {
        // Empties the image folder under the path MediaHelper.extStorageDirectory returns.
        MediaHelper.deleteImageFolderContent(File(MediaHelper.extStorageDirectory(this)))
    }

    //[validate auth code: must be 6 characters]//
    private fun validateCode(code: String) {
        // For "12345" (length 5) the error shows and the button is hidden. For "123456" the error
        // clears and the button appears. Empty text hides the button and leaves the error state as
        // it was.
        if (code.isNotEmpty()) {
            layoutCode.error = getString(R.string.code_error)
            layoutCode.isErrorEnabled = code.length != 6

            if (layoutCode.isErrorEnabled)
                codeButton.visibility = View.GONE
            else
                codeButton.visibility = View.VISIBLE

        } else
            codeButton.visibility = View.GONE
    }

}
