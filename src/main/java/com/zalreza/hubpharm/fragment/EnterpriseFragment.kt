/*
 * Shows the enterprise record of the logged-in customer and lets the user edit it: company names,
 * addresses, phones, emails, legal form, capital and map coordinates. On activity creation, init
 * sets up the location manager and refresh starts a background load through ConnectionHelper. The
 * results come back through the CustomerInterface callbacks, which fill the fields and switch the
 * layout state. Saving copies the fields back into the shared customerInfos model and sends it
 * with updateCustomerInfos. The location button requests permissions and then one network fix,
 * whose coordinates go into the model and are sent with the next save.
 */
package com.zalreza.hubpharm.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.FragmentHelper
import com.zalreza.hubpharm.helper.setupLocationPermissions
import com.zalreza.hubpharm.helper.showAppInfos
import com.zalreza.hubpharm.model.CustomerInfoModel
import com.zalreza.hubpharm.model.LegalFormModel
import com.zalreza.hubpharm.model.SuccessModel
import com.zalreza.hubpharm.util.loadUrl
import com.zalreza.hubpharm.util.onChange
import com.zalreza.hubpharm.util.snackAlert
import java.math.BigDecimal
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class EnterpriseFragment : Fragment(), ConnectionHelper.CustomerInterface,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * These three values are keys for fabVisibility. STATE_SAVE is also 1, and stateLayout treats
     * 1 as the loaded-form state, so stateLayout(STATE_SAVE) shows the form with the edit button.
     */
    val STATE_EDIT: Int = 0
    val STATE_SAVE: Int = 1
    val STATE_LOAD: Int = 2
    /**
     * This is null until init runs. isLocationEnabled dereferences it with !!, so that method must
     * not be reached before init.
     */
    private var locationManager: LocationManager? = null
    /**
     * This is set only by a customerInfoResponse that carries data. setInfos, setCompanyNames and
     * getNewInfos read it directly and throw if it is still unset, which is why the save button
     * and the location listener check isInitialized first.
     */
    lateinit var customerInfos: CustomerInfoModel
    /**
     * This is assigned only when legalFormsResponse receives a non-null list; a null list leaves
     * it unset and the error text is ignored.
     */
    lateinit var legalForms: List<LegalFormModel>

    // MATERIAL TOOLBAR MENU
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated with the activity's inflater rather than the one passed in. The
        // callback only fires because init calls setHasOptionsMenu(true).
        requireActivity().menuInflater.inflate(R.menu.toolbar_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The refresh action reloads the record from the server and resets the header, the
            // same path as tapping refreshLayout.
            R.id.action_refresh -> refresh()

            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
        // The superclass result is returned for every item, including after refresh has already
        // run.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_enterprise, container, false)
    }

    /** A location request still waiting for its fix ends with the view it reports to. */
    override fun onDestroyView() {
        // The safe call also covers a view that is destroyed before init has set the manager.
        locationManager?.removeUpdates(locationListener)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init has to come first. It sets locationManager and starts the load, while listeners
        // only attaches click and text handlers. Both use requireView, which exists at this point
        // because onCreateView has already returned the layout.
        init()
        listeners()
    }

    companion object {
        fun newInstance(): EnterpriseFragment = EnterpriseFragment()
    }

    fun isLocationEnabled(): Boolean {
        // This is true when either the GPS or the network provider is on. getLocation requests
        // updates only from the network provider.
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager!!.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER
        )
    }

    // When permission results are readey, handle the result
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Each server and permission callback in this class is gated by
        // FragmentHelper.isSafeFragment before it touches views or the context.
        if (FragmentHelper.isSafeFragment(this)) {

            // Results for request code 91 are handled here; results with any other code are
            // ignored.
            if (requestCode == 91) {
                // The first two permissions in the result must both be granted before the location
                // flow continues through handleLocatin. Otherwise the user sees the denial dialog.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    handleLocatin()
                else
                // With this code section if permissiones were denied
                // inform the user
                    requireContext().alert {
                        title = getString(R.string.perms_denied_title)

                        positiveButton(getString(R.string.ok)) {
                            // The dialog's single button hands the activity to showAppInfos; no
                            // location request follows from this dialog.
                            showAppInfos(requireActivity())
                        }

                        customView {
                            linearLayout {
                                textView {
                                    text = getString(R.string.perms_denied_message)
                                }
                            }.apply {
                                // Anko's dip converts 16 density-independent pixels to real
                                // pixels, and that value pads all four sides of the message.
                                val p = context.dip(16)
                                setPadding(p, p, p, p)
                            }
                        }
                    }.show()
            }
        }
    }

    fun init() {
        // Without this call onCreateOptionsMenu is never invoked and the refresh action does not
        // appear.
        setHasOptionsMenu(true)
        locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        refresh()
    }

    fun listeners() {
        requireView().findViewById<FloatingActionButton>(R.id.fabEdit).setOnClickListener {
            // Tapping edit unlocks the fields and the GPS row, and swaps the edit button for the
            // save button.
            enableUpdate(true)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            // After a failed load there is nothing to save yet: the load is tried again.
            if (::customerInfos.isInitialized) updateInfos() else refresh()
        }
        // LocationButton
        requireView().findViewById<ImageButton>(R.id.gpsButton).setOnClickListener {
            // When setupLocationPermissions returns false, this handler does nothing more.
            val locationType = setupLocationPermissions(requireContext(), requireActivity())

            if (locationType) {
                handleLocatin()
            }
        }
        // gpsProgress
        requireView().findViewById<ProgressBar>(R.id.gpsProgress).setOnClickListener {
            // Tapping the spinner only restores the GPS button and the save button. The listener
            // stays registered, so a fix that arrives later still lands in onLocationChanged.
            gpsVisiblity(false)
        }
        requireView().findViewById<RelativeLayout>(R.id.refreshLayout).setOnClickListener {
            refresh()
        }
        requireView().findViewById<EditText>(R.id.rSocialEt).onChange {
            // The text is validated on every change, so the save button's visibility follows the
            // company name as the user types.
            validateName(requireView().findViewById<EditText>(R.id.rSocialEt).text.toString())
        }
    }

    /**
     * Using one listener instance lets removeUpdates, both in onDestroyView and in
     * onLocationChanged, cancel exactly the registration that getLocation made.
     */
    val locationListener: LocationListener

    init {
        locationListener =
                object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        // The spinner is hidden first, so the GPS button and the save button
                        // return before the result message appears.
                        gpsVisiblity(false)
                        // Coordinates are only stored in the in-memory model; they reach the
                        // server with the next updateInfos call. After a failed load there is no
                        // model to hold them.
                        if (::customerInfos.isInitialized) {
                            customerInfos.Latitude = location.getLatitude()

                            customerInfos.Longitude = location.getLongitude()
                        }

                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.gps_success),
                                R.color.colorGreen
                            )

                        // getLocation asks for updates with no minimum time or distance. Removing
                        // the listener after the first fix makes each GPS tap a one-shot request.
                        locationManager?.removeUpdates(this)
                    }

                    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
                        // A status change hides the spinner and reports an error, but it leaves
                        // the listener registered, so a later fix can still arrive and be stored.
                        gpsVisiblity(false)
                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.gps_error_2),
                                R.color.colorRed
                            )
                    }

                    override fun onProviderEnabled(provider: String) {
                        // Enabling a provider while a request is pending is reported with the same
                        // error message as a status change, and the listener is kept.
                        gpsVisiblity(false)
                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.gps_error_2),
                                R.color.colorRed
                            )
                    }

                    override fun onProviderDisabled(provider: String) {
                        // Disabling a provider hides the spinner and shows the same error message;
                        // removal of the listener is left to a later fix or to onDestroyView.
                        gpsVisiblity(false)
                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.gps_error_2),
                                R.color.colorRed
                            )
                    }
                }
    }

    fun getLocation() {
        try {
            // A minTime of 0 and a minDistance of 0f ask for updates as often as the network
            // provider delivers them. Only the first update is used.
            locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0f,
                    locationListener
            )
        } catch (e: SecurityException) {
            // requestLocationUpdates throws SecurityException when location permission is not
            // held. The message is shown and the spinner is reverted so the button can be tapped
            // again.
            requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                .snackAlert(
                    requireContext(),
                    getString(R.string.gps_error),
                    R.color.colorRed
                )

            gpsVisiblity(false)
        }
    }

    /**
     * This method either prompts the user to turn location on or starts a request with the spinner
     * visible; it never does both.
     */
    fun handleLocatin() {
        // Chekc if location services are enabled
        if (!isLocationEnabled()) {
            // No fix is requested in this branch. After changing the settings, the user has to tap
            // the GPS button again.
            enableLocation()
        } else {
            gpsVisiblity(true)
            getLocation()
        }
    }

    fun enableLocation() {
        requireContext().alert {
            title = requireContext().getString(R.string.gps_enable_location)

            positiveButton(requireContext().getString(R.string.gps_settings)) {
                // This opens the system location settings screen; no result comes back to this
                // fragment from it.
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            negativeButton(requireContext().getString(R.string.button_cancel)) {}

            customView {
                linearLayout {
                    textView {
                        text = context.getString(R.string.gps_enable_location_message)
                    }
                }.apply {
                    val p = context.dip(16)
                    setPadding(p, p, p, p)
                }
            }
        }.show()
    }

    /**
     * While a fix is pending, the GPS button is replaced by the progress bar and the save button
     * is hidden, so the model is not sent half-updated.
     */
    fun gpsVisiblity(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<ProgressBar>(R.id.gpsProgress).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageButton>(R.id.gpsButton).setVisibility(View.GONE)
            requireView().findViewById<FloatingActionButton>(R.id.fabSave).hide()
        } else if (isLoading == false) {
            requireView().findViewById<ProgressBar>(R.id.gpsProgress).setVisibility(View.GONE)
            requireView().findViewById<ImageButton>(R.id.gpsButton).setVisibility(View.VISIBLE)
            requireView().findViewById<FloatingActionButton>(R.id.fabSave).show()
        }
    }

    /**
     * The selected customer is looked up in MainActivity's listCustomers at the selectedEnterprise
     * index, so this fragment must be hosted by MainActivity.
     */
    fun getJob(): String {
        val customer =
            (requireActivity() as MainActivity).listCustomers[(requireActivity() as MainActivity).selectedEnterprise]
        customer.pharmaceuticalType.let {
            // A type of 2 gives the distributor label. A type of 3, and any other value such as 1
            // or 0, gives the pharmacy label.
            when (it) {
                2 -> return getString(R.string.distributor)
                3 -> return getString(R.string.pharmacy)
                else -> return getString(R.string.pharmacy)
            }
        }
    }

    override fun legalFormsResponse(newForms: List<LegalFormModel>?, error: String?) {
        if (FragmentHelper.isSafeFragment(this)) {

            newForms?.let {
                legalForms = newForms
            }
        }
    }

    override fun customerInfoResponse(infos: CustomerInfoModel?, error: String?) {
        if (FragmentHelper.isSafeFragment(this)) {

            // On data the record is stored, the fields are filled and stateLayout(1) shows the
            // read-only form with the edit button.
            infos?.let {
                customerInfos = infos
                setInfos()
                stateLayout(STATE_SAVE)
            }

            if (infos == null) {
                // State 2 shows the form unlocked with the save button. Because customerInfos is
                // still unset after a failed first load, that button runs refresh instead of
                // saving.
                stateLayout(2)
                requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                    .snackAlert(
                        requireContext(),
                        getString(R.string.error_server),
                        R.color.colorRed
                    )
            }
        }
    }

    override fun updateCustomerInfoResponse(success: SuccessModel?, error: String?) {
        if (FragmentHelper.isSafeFragment(this)) {

            success?.let {
                // The fields are locked first for both outcomes; the stateLayout call that follows
                // decides which button ends up visible.
                enableUpdate(false)

                // Success must be non-null here, because !! throws otherwise. The error text
                // passed to this callback is not read.
                when (success.Success!!) {
                    true -> {
                        // The toolbar title is taken from the model, which getNewInfos has already
                        // updated with the edited company name.
                        setCompanyNames()
                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.op_done),
                                R.color.colorGreen
                            )

                        stateLayout(STATE_SAVE)
                    }

                    false -> {
                        requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                            .snackAlert(
                                requireContext(),
                                getString(R.string.op_erreur),
                                R.color.colorRed
                            )

                        // A rejected save reopens editing through state 2, so the user can correct
                        // the fields and save again.
                        stateLayout(2)
                    }
                }
            }

            if (success == null) {
                // A null result means the server could not be reached or parsed; it also reopens
                // editing.
                requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                    .snackAlert(
                        requireContext(),
                        getString(R.string.error_server),
                        R.color.colorRed
                    )

                stateLayout(2)
            }
        }
    }

    /**
     * State 1 shows the form with the edit button. State 2 shows the form unlocked with the save
     * button. Any other value shows only the loading bar and hides both buttons; callers pass 3.
     * refreshLayout is made invisible in all three states.
     */
    fun stateLayout(state: Int) {
        when (state) {
            // State Work
            1 -> {
                requireView().findViewById<RelativeLayout>(R.id.constraintEL).visibility =
                        View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.refreshLayout).visibility =
                        View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.loadingPb).visibility =
                        View.INVISIBLE
                fabVisibility(STATE_EDIT)
            }
            // State Error
            2 -> {
                requireView().findViewById<RelativeLayout>(R.id.constraintEL).visibility =
                        View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.refreshLayout).visibility =
                        View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.loadingPb).visibility =
                        View.INVISIBLE
                enableUpdate(true)
                // performClick runs the fabEdit listener, which calls enableUpdate(true) a second
                // time. fabVisibility then leaves only the save button visible.
                requireView().findViewById<FloatingActionButton>(R.id.fabEdit).performClick()
                fabVisibility(STATE_SAVE)
            }
            // State Reloading
            else -> {
                requireView().findViewById<RelativeLayout>(R.id.constraintEL).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.refreshLayout).visibility =
                        View.INVISIBLE
                requireView().findViewById<ProgressBar>(R.id.loadingPb).visibility = View.VISIBLE
                fabVisibility(STATE_LOAD)
            }
        }
    }

    /**
     * This converts a legal form id into a spinner position. An id of 8 maps to position 0, and
     * every other id is used as its own position; for example, id 3 selects position 3. getFormID
     * applies the reverse mapping.
     */
    fun getSelectFormID(ID: Int): Int {
        if (ID == 8)
            return 0
        else
            return ID
    }

    fun setInfos() {
        setCompanyNames()
        // Each text field is filled through ArrayHelper.checkStr, and the capital is converted
        // with bigDecimalToString.
        requireView().findViewById<EditText>(R.id.rSocialEt)
            .setText(ArrayHelper.checkStr(customerInfos.CompanyName))
        requireView().findViewById<EditText>(R.id.rSocialArEt)
            .setText(ArrayHelper.checkStr(customerInfos.CompanyName2))
        requireView().findViewById<EditText>(R.id.addressEt)
            .setText(ArrayHelper.checkStr(customerInfos.Address1))
        requireView().findViewById<EditText>(R.id.addressArEt)
            .setText(ArrayHelper.checkStr(customerInfos.Address2))
        requireView().findViewById<EditText>(R.id.stateEt)
            .setText(ArrayHelper.checkStr(customerInfos.DepartmentName))
        requireView().findViewById<EditText>(R.id.townEt)
            .setText(ArrayHelper.checkStr(customerInfos.CommuneName))
        requireView().findViewById<EditText>(R.id.postCodeEt)
            .setText(ArrayHelper.checkStr(customerInfos.PostCode))
        requireView().findViewById<EditText>(R.id.telMobEt)
            .setText(ArrayHelper.checkStr(customerInfos.Tel2))
        requireView().findViewById<EditText>(R.id.telFixeEt)
            .setText(ArrayHelper.checkStr(customerInfos.Tel1))
        requireView().findViewById<EditText>(R.id.emailEt)
            .setText(ArrayHelper.checkStr(customerInfos.Email))
        requireView().findViewById<EditText>(R.id.faxEt)
            .setText(ArrayHelper.checkStr(customerInfos.Fax))
        requireView().findViewById<EditText>(R.id.compTradeRegisterEtV)
            .setText(ArrayHelper.checkStr(customerInfos.Value01))
        requireView().findViewById<EditText>(R.id.compTaxIdentificationEtV)
            .setText(ArrayHelper.checkStr(customerInfos.Value02))
        requireView().findViewById<EditText>(R.id.compArticleTaxationEtV)
            .setText(ArrayHelper.checkStr(customerInfos.Value03))
        requireView().findViewById<EditText>(R.id.compStatisticalIdentificationEtV)
            .setText(ArrayHelper.checkStr(customerInfos.Value04))
        requireView().findViewById<EditText>(R.id.capitalEt)
            .setText(ArrayHelper.bigDecimalToString(customerInfos.Capital))
        requireView().findViewById<EditText>(R.id.email2Et)
            .setText(ArrayHelper.checkStr(customerInfos.Email2))
        requireView().findViewById<EditText>(R.id.telMob2Et)
            .setText(ArrayHelper.checkStr(customerInfos.Tel3))
        requireView().findViewById<EditText>(R.id.fax2Et)
            .setText(ArrayHelper.checkStr(customerInfos.Fax2))
        requireView().findViewById<EditText>(R.id.webSiteEt)
            .setText(ArrayHelper.checkStr(customerInfos.Url))

        // The spinner is locked with the rest of the form until enableUpdate(true) unlocks it.
        requireView().findViewById<Spinner>(R.id.compFormSp).setEnabled(false)
        requireView().findViewById<Spinner>(R.id.compFormSp)
            .setSelection(getSelectFormID(customerInfos.LegalFormId))
    }

    /**
     * The same company name is set both as the collapsing-toolbar title and in the companyName
     * view, but the companyName view is then hidden, so only the toolbar shows it.
     */
    fun setCompanyNames() {
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
            .setTitle(customerInfos.CompanyName)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
            .setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
            .setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
        requireView().findViewById<TextView>(R.id.companyName)
            .setText(customerInfos.CompanyName)
        requireView().findViewById<TextView>(R.id.companyName).setVisibility(View.INVISIBLE)
    }

    /**
     * Only the fields that enableUpdate can unlock are copied back. DepartmentName, CommuneName
     * and Value01 to Value04 keep their loaded values, and the coordinates keep any GPS fix stored
     * by onLocationChanged.
     */
    fun getNewInfos() {
        customerInfos.CompanyName = requireView().findViewById<EditText>(R.id.rSocialEt).text.toString()
        customerInfos.CompanyName2 = requireView().findViewById<EditText>(R.id.rSocialArEt).text.toString()
        customerInfos.Address1 = requireView().findViewById<EditText>(R.id.addressEt).text.toString()
        customerInfos.Address2 = requireView().findViewById<EditText>(R.id.addressArEt).text.toString()
        customerInfos.PostCode = requireView().findViewById<EditText>(R.id.postCodeEt).text.toString()
        customerInfos.Tel2 = requireView().findViewById<EditText>(R.id.telMobEt).text.toString()
        customerInfos.Tel1 = requireView().findViewById<EditText>(R.id.telFixeEt).text.toString()
        customerInfos.Email = requireView().findViewById<EditText>(R.id.emailEt).text.toString()
        customerInfos.Fax = requireView().findViewById<EditText>(R.id.faxEt).text.toString()
        // BigDecimal(String) throws NumberFormatException when the text left after removeSpaces is
        // not a decimal number, for example an empty capital field.
        customerInfos.Capital = BigDecimal(ArrayHelper.removeSpaces(requireView().findViewById<EditText>(R.id.capitalEt).text.toString()))
        customerInfos.Email2 = requireView().findViewById<EditText>(R.id.email2Et).text.toString()
        customerInfos.Tel3 = requireView().findViewById<EditText>(R.id.telMob2Et).text.toString()
        customerInfos.Fax2 = requireView().findViewById<EditText>(R.id.fax2Et).text.toString()
        customerInfos.Url = requireView().findViewById<EditText>(R.id.webSiteEt).text.toString()
        customerInfos.LegalFormId = getFormID()
    }

    /**
     * Spinner position 0 is sent as form id 8, and any other position is sent as the id itself;
     * for example, position 2 becomes id 2.
     */
    fun getFormID(): Int {
        if (requireView().findViewById<Spinner>(R.id.compFormSp).getSelectedItemPosition() == 0)
            return 8
        else
            return requireView().findViewById<Spinner>(R.id.compFormSp).getSelectedItemPosition()
    }

    fun enableUpdate(value: Boolean) {
        // The GPS row is visible exactly when the form is editable. validateName relies on this
        // and reads its visibility as the edit-mode flag.
        if (value) {
            requireView().findViewById<LinearLayout>(R.id.gpsLayout).setVisibility(View.VISIBLE)
        } else if (value == false) {
            requireView().findViewById<LinearLayout>(R.id.gpsLayout).setVisibility(View.GONE)
        }
        requireView().findViewById<Spinner>(R.id.compFormSp).setEnabled(value)
        requireView().findViewById<EditText>(R.id.rSocialEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.rSocialArEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.addressEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.addressArEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.postCodeEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.telMobEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.telFixeEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.emailEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.faxEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.capitalEt).setEnabled(value)
        requireView().findViewById<EditText>(R.id.email2Et).setEnabled(value)
        requireView().findViewById<EditText>(R.id.telMob2Et).setEnabled(value)
        requireView().findViewById<EditText>(R.id.fax2Et).setEnabled(value)
        requireView().findViewById<EditText>(R.id.webSiteEt).setEnabled(value)
        // This always ends with the save button shown, even when locking the form. Callers that
        // lock the form, such as updateCustomerInfoResponse, set the final buttons afterwards with
        // stateLayout.
        fabVisibility(STATE_SAVE)
    }

    fun updateInfos() {
        // The form is hidden with GONE before the fields are read. The views keep their text, so
        // getNewInfos still reads what the user typed.
        stateLayout(3)
        getNewInfos()

        if (ConnectionHelper.checkInternet(context)) {
            // The request runs on Anko's background executor and the returned Future is not kept.
            // The outcome arrives only through updateCustomerInfoResponse.
            doAsyncResult {
                ConnectionHelper.updateCustomerInfos(
                    context,
                    this@EnterpriseFragment,
                    (requireActivity() as MainActivity).user,
                    customerInfos
                )
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                .snackAlert(
                    requireContext(),
                    getString(R.string.no_internet),
                    R.color.colorRed
                )

            // Without a connection nothing is sent, and state 2 reopens the form with the edits
            // the user made still in place.
            stateLayout(2)
        }
    }

    fun refresh() {
        // The job label is rebuilt from MainActivity on each refresh, before the loading state
        // hides the form.
        requireView().findViewById<TextView>(R.id.companyJob).setText(getJob())
        requireView().findViewById<ImageView>(R.id.coverIv)
            .loadUrl(requireContext(), "cover.jpg", R.drawable.nav_menu_header_bg)

        stateLayout(3)
        update()
    }

    fun update() {
        // The offline branch only shows a snackbar and leaves the layout in whatever state the
        // caller set; refresh has already switched it to loading.
        if (ConnectionHelper.checkInternet(context)) {
            doAsyncResult {
                ConnectionHelper.customerInfos(
                    context,
                    this@EnterpriseFragment,
                    (requireActivity() as MainActivity).user
                )
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.constraintEL)
                .snackAlert(
                    requireContext(),
                    getString(R.string.no_internet),
                    R.color.colorRed
                )
        }
    }

    fun validateName(name: String) {
        // An empty name hides the save button. A name of 1 to 3 characters, such as "Abc", shows
        // the error and hides the button. A name of 4 or more characters, such as "Abcd", clears
        // the error and shows the button, but only while the form is in edit mode.
        if (name.length > 0) {
            requireView().findViewById<TextInputLayout>(R.id.rSocialTil).error =
                    getString(R.string.company_rs_error)
            requireView().findViewById<TextInputLayout>(R.id.rSocialTil).isErrorEnabled =
                    name.length < 4
            if (name.length < 4) {
                requireView().findViewById<FloatingActionButton>(R.id.fabSave).hide()
            } else if (requireView().findViewById<LinearLayout>(R.id.gpsLayout).visibility ==
                    View.VISIBLE
            ) {
                requireView().findViewById<FloatingActionButton>(R.id.fabSave).show()
            }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fabSave).hide()
        }
    }

    /**
     * Each state leaves at most one button visible: edit only, save only, or neither while
     * loading. Any value other than the three constants changes nothing.
     */
    fun fabVisibility(state: Int) {
        when (state) {
            STATE_EDIT -> {
                requireView().findViewById<FloatingActionButton>(R.id.fabSave).hide()
                requireView().findViewById<FloatingActionButton>(R.id.fabEdit).show()
            }
            STATE_SAVE -> {
                requireView().findViewById<FloatingActionButton>(R.id.fabEdit).hide()
                requireView().findViewById<FloatingActionButton>(R.id.fabSave).show()
            }
            STATE_LOAD -> {
                requireView().findViewById<FloatingActionButton>(R.id.fabSave).hide()
                requireView().findViewById<FloatingActionButton>(R.id.fabEdit).hide()
            }
        }
    }
}
