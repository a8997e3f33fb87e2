/*
 * Shows and edits the signed-in user's profile: the job label, names, user name, email, phone,
 * profile picture and cover picture. refresh puts the layout into its loading state and asks
 * ConnectionHelper in the background for the user's infos. The answer comes back through the
 * UserInterface callbacks, which store userInfos, fill the fields and call stateLayout;
 * stateLayout also sets the edit and save buttons through fabVisibility. Saving copies the edited
 * names into userInfos and sends them. A tapped picture opens a dialog to pick or shoot an image,
 * and onActivityResult decodes it for doneTakePic, which saves and uploads it to the target held
 * in currentAttachment.
 */
package com.zalreza.hubpharm.fragment

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.FragmentHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.setupCameraPermissions
import com.zalreza.hubpharm.helper.showAppInfos
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.PicCoverModel
import com.zalreza.hubpharm.model.SuccessModel
import com.zalreza.hubpharm.model.UserInfoModel
import com.zalreza.hubpharm.util.loadUrl
import com.zalreza.hubpharm.util.onChange
import com.zalreza.hubpharm.util.snackAlert

import kotlinx.android.synthetic.main.fragment_profile.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView

class ProfileFragment : Fragment(), ConnectionHelper.UserInterface,
    ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Target picture for the next image result, set by pickPic or takePic before the intent starts
     * and read in doneTakePic afterwards; 7 is the profile picture and 8 the cover, as the click
     * listeners pass them, and the initial 0 matches neither upload branch.
     */
    private var currentAttachment: Int = 0
    /**
     * Codes for fabVisibility: 0x00 shows only edit, 0x01 only save, 0x02 neither. stateLayout
     * uses its own numbering (0x01 loaded, 0x02 editable after an error, anything else loading),
     * so the two sets must not be mixed.
     */
    var STATE_EDIT = 0x00
        private set
    val STATE_SAVE = 0x01
    val STATE_LOAD = 0x02
    /**
     * Either the MediaStore row created by startCamera for the camera to write into, or the picked
     * image's uri from onActivityResult; either way it is the source the bitmap is decoded from.
     */
    internal var imageUri: Uri? = null
    /**
     * Request code for the gallery pick; the camera is started with 1888, so onActivityResult
     * takes the uri from the intent only for this code.
     */
    private val IMAGE_PICK_CODE = 1000
    lateinit var userInfos: UserInfoModel

    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Inflated with the activity's menuInflater rather than the one passed in; the menu only
     * appears because init calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        requireActivity().menuInflater.inflate(R.menu.toolbar_menu, menu)

    }

    /**
     * action_refresh reloads the whole profile; for every item the value returned is the one from
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                refresh()
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * The views exist by now, and init needs them because refresh writes to userJob and the
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        listeners()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any OK result is handled: for a pick the uri comes from the returned intent, while for
        // the camera code imageUri still points to the row startCamera inserted, where the camera
        // saved the full image.
        if (FragmentHelper.isSafeFragment(this) && resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_PICK_CODE) {
                imageUri = data!!.data
            }
            val bitmap = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, imageUri)
            doneTakePic(bitmap)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (FragmentHelper.isSafeFragment(this)) {
            // Only results for request code 91 are handled, and the camera starts only when both
            // the first and second permissions were granted.
            if (requestCode == 91) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {

                    //resume tasks needing this permission
                   startCamera()
                } else {
                    // On a denial a dialog explains why, and its OK button calls showAppInfos with
                    // the activity.
                    requireContext().alert {
                        title = getString(R.string.perms_denied_title)
                        positiveButton(getString(R.string.ok)) {
                            showAppInfos(requireActivity())
                        }
                        customView {
                            linearLayout {
                                textView {
                                    text = getString(R.string.perms_denied_message)
                                }
                                padding = dip(16)
                            }
                        }
                    }.show()
                }
                return
            }
            return
        }
    }

    /**
     * setHasOptionsMenu must run for onCreateOptionsMenu to be called; refresh then starts the
     * first load.
     */
    fun init() {
        setHasOptionsMenu(true)
        refresh()
    }

    fun listeners() {
        // Edit unlocks the four name fields and swaps edit for save.
        fabEdit.setOnClickListener {
            enableUpdate(true)
        }
        fabSave.setOnClickListener {
            // After a failed load there is nothing to save yet: the load is tried again.
            if (::userInfos.isInitialized) updateInfos() else refresh()
        }
        profileIv.setOnClickListener {
            showPic(7)
        }
        coverIv.setOnClickListener {
            showPic(8)
        }
        // Tapping this layout retries the load; stateLayout keeps it invisible in every state.
        refreshLayout.setOnClickListener {
            refresh()
        }
        // Every keystroke in either name field rechecks both names, so save disappears while one
        // of them is too short.
        firstNameEt.onChange {
            namesValidation()
        }
        lastNameEt.onChange {
            namesValidation()
        }
    }


    /**
     * Reads pharmaceuticalType of the customer at selectedEnterprise in MainActivity's
     * listCustomers: 2 gives the distributor label, 3 and every other value the pharmacy label.
     * The cast needs the host to be MainActivity.
     */
    fun checkJob(): String {
        return when ((requireActivity() as MainActivity).listCustomers
            [(requireActivity() as MainActivity).selectedEnterprise].pharmaceuticalType) {
            2 -> getString(R.string.distributor_job)
            3 -> getString(R.string.pharmacy_job)
            else -> getString(R.string.pharmacy_job)
        }
    }

    /**
     * On success the fields are filled, the picture is requested and state 0x01 shows the content
     * with the edit button; a null model shows a server error and state 0x02.
     */
    override fun userInfoResponse(infoModel: UserInfoModel?, message: String?) {
        if (FragmentHelper.isSafeFragment(this)) {
            if (infoModel != null) {
                // userInfos is lateinit and is first assigned here. setInfos, setUserNames and
                // getNewInfos throw if they run before a successful response, so save loads
                // again until then.
                userInfos = infoModel
                setInfos()
                getProfilePicture()
                stateLayout(0x01)
            } else {
                constraintPL.snackAlert(
                    requireContext(),
                    getString(R.string.error_server), R.color.colorRed
                )
                stateLayout(0x02)
            }
        }
    }

    /**
     * The name fields are locked first. Because enableUpdate also shows save, stateLayout(0x01) on
     * success swaps it back to edit; on failure stateLayout(0x02) unlocks the fields again so the
     * user can retry without retyping.
     */
    override fun updateUserInfoResponse(successModel: SuccessModel?, message: String?) {
        if (FragmentHelper.isSafeFragment(this)) {
            enableUpdate(false)
            if (successModel != null) {
                // On success the header is rebuilt from userInfos, which getNewInfos already
                // updated before sending.
                if (successModel.Success!!) {
                    setUserNames()
                    constraintPL.snackAlert(
                        requireContext(),
                        getString(R.string.op_done), R.color.colorGreen
                    )
                    stateLayout(0x01)
                } else {
                    constraintPL.snackAlert(
                        requireContext(),
                        getString(R.string.op_erreur), R.color.colorRed
                    )
                    stateLayout(0x02)
                }
            } else {
                constraintPL.snackAlert(
                    requireContext(),
                    getString(R.string.error_server), R.color.colorRed
                )
                stateLayout(0x02)
            }
        }
    }

    fun stateLayout(state: Int) {
        when (state) {
            0x01 -> {
                constraintPL.visibility = View.VISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.INVISIBLE
                // Loaded state: content visible, only the edit button.
                fabVisibility(STATE_EDIT)
            }
            0x02 -> {
                constraintPL.visibility = View.VISIBLE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.INVISIBLE
                // fabEdit's click handler calls enableUpdate(true) too, so the fields end up
                // enabled; the last call leaves save visible and edit hidden.
                enableUpdate(true)
                fabEdit.performClick()
                fabVisibility(STATE_SAVE)
            }
            else -> {
                // Any other code, 0x03 in practice, hides the content and buttons and shows the
                // spinner.
                constraintPL.visibility = View.GONE
                refreshLayout.visibility = View.INVISIBLE
                loadingPb.visibility = View.VISIBLE
                fabVisibility(STATE_LOAD)
            }
        }
    }

    /**
     * Names pass through ArrayHelper.checkStr before display; user name, email and phone are set
     * as they come.
     */
    fun setInfos() {
        setUserNames()
        firstNameEt.setText(ArrayHelper.checkStr(userInfos.FirstName))
        lastNameEt.setText(ArrayHelper.checkStr(userInfos.LastName))
        firstNameArEt.setText(ArrayHelper.checkStr(userInfos.FirstName2))
        lastNameArEt.setText(ArrayHelper.checkStr(userInfos.LastName2))
        nameEtV.setText(userInfos.UserName)
        emailEtV.setText(userInfos.Email)
        phoneEtV.setText(userInfos.PhoneNumber)
    }

    /**
     * Header title and userName both get "first last" built the same way, but userName stays
     * invisible.
     */
    fun setUserNames() {
        collapsingToolbar.title = "${ArrayHelper.checkStr(userInfos.FirstName)} ${ArrayHelper.checkStr(userInfos.LastName)}"
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
        userName.text = "${ArrayHelper.checkStr(userInfos.FirstName)} ${ArrayHelper.checkStr(userInfos.LastName)}"
        userName.visibility = View.INVISIBLE
    }

    /**
     * Only the four name fields are overwritten, in place; every other field keeps its loaded
     * value and the whole object is sent by updateInfos.
     */
    fun getNewInfos() {
        userInfos.FirstName = firstNameEt.text.toString()
        userInfos.LastName = lastNameEt.text.toString()
        userInfos.FirstName2 = firstNameArEt.text.toString()
        userInfos.LastName2 = lastNameArEt.text.toString()
    }

    /**
     * Save is shown even when disabling, so callers that lock the fields must set the buttons
     * again afterwards, as updateUserInfoResponse does through stateLayout.
     */
    fun enableUpdate(isEnabled: Boolean) {
        firstNameEt.isEnabled = isEnabled
        lastNameEt.isEnabled = isEnabled
        firstNameArEt.isEnabled = isEnabled
        lastNameArEt.isEnabled = isEnabled
        fabVisibility(STATE_SAVE)
    }

    /**
     * The loading state is shown before sending. Without internet an alert appears and state 0x02
     * leaves the edits in place for another try.
     */
    fun updateInfos() {
        stateLayout(0x03)
        getNewInfos()
        if (ConnectionHelper.checkInternet(context)) {
            // The network call runs off the main thread; its answer comes back through
            // updateUserInfoResponse.
            doAsyncResult {
                ConnectionHelper.updateUserInfos(context, this@ProfileFragment,
                    (requireActivity() as MainActivity).user, userInfos)
            }
        } else {
            constraintPL.snackAlert(
                requireContext(),
                getString(R.string.no_internet), R.color.colorRed
            )
            stateLayout(0x02)
        }
    }

    /**
     * Uses the user from StorageHelper; on a non-null answer profilePictureResponse loads
     * "profile.jpg" into profileIv.
     */
    fun getProfilePicture() {
        doAsyncResult {
            ConnectionHelper.profilePicture(context, this@ProfileFragment,
                StorageHelper.getUser())
        }
    }

    override fun profilePictureResponse(successModel: SuccessModel?, message: String?) {
        if (FragmentHelper.isSafeFragment(this)) {
            if (successModel != null) {
                profileIv.loadUrl(requireContext(), "profile.jpg")
            }
        }
    }

    /**
     * Order: job label, loading state, cover reload with the header drawable as fallback, then the
     * info request.
     */
    fun refresh() {
        userJob.text = checkJob()
        stateLayout(0x03)
        coverIv.loadUrl(requireContext(), "cover.jpg", R.drawable.nav_menu_header_bg)
        update()
    }

    /**
     * Without internet only the alert is shown, so after refresh the layout stays in its loading
     * state.
     */
    fun update() {
        if (ConnectionHelper.checkInternet(context)) {
            doAsyncResult {
                ConnectionHelper.userInfos(context, this@ProfileFragment,
                    (requireActivity() as MainActivity).user)
            }
        } else {
            constraintPL.snackAlert(
                requireContext(),
                getString(R.string.no_internet), R.color.colorRed
            )
        }
    }

    /**
     * id is 7 or 8; MediaHelper supplies the title and preview for it. Select picks from the
     * gallery, take opens the camera, cancel only closes the dialog.
     */
    fun showPic(id: Int) {
        requireContext().alert {
            val imageTitle = MediaHelper.getImageTitle(context, id)
            title = imageTitle
            positiveButton(getString(R.string.select)) { pickPic(id) }
            negativeButton(getString(R.string.take)) { takePic(id) }
            neutralPressed(getString(R.string.cancel)) {
            }
            customView {
                linearLayout {
                    val imageDrawable = MediaHelper.getImageDrawable(context, id)
                    imageView {
                        setImageDrawable(imageDrawable)
                        scaleType = ImageView.ScaleType.FIT_XY
                    }
                    padding = dip(16)
                    gravity = Gravity.CENTER_HORIZONTAL
                    minimumHeight = dip(200)
                }
            }
        }.show()
    }

    /**
     * The target is stored before the intent starts because the result arrives later in
     * onActivityResult; nothing starts while setupCameraPermissions returns false.
     */
    fun pickPic(currentAttachment: Int) {
        this@ProfileFragment.currentAttachment = currentAttachment
        if (setupCameraPermissions(requireContext(), requireActivity())) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, IMAGE_PICK_CODE)
        }
    }

    /**
     * Same flow as pickPic, but the camera is started directly when setupCameraPermissions returns
     * true.
     */
    fun takePic(currentAttachment: Int) {
        this@ProfileFragment.currentAttachment = currentAttachment
        if (setupCameraPermissions(requireContext(), requireActivity())) {
            startCamera()
        }
    }

    /**
     * An empty MediaStore row titled with the app name is inserted first and passed as
     * EXTRA_OUTPUT, so the camera writes the full image there and onActivityResult can read it
     * back through imageUri.
     */
    fun startCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name))
        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name))
        imageUri = requireContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //camera intent
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(cameraIntent, 1888)
    }

    /**
     * The bitmap is saved through MediaHelper before any upload. The profile upload passes only
     * the stored user, while the cover upload sends the bitmap as picTo64 text inside
     * PicCoverModel with the customer code.
     */
    fun doneTakePic(bitmap: Bitmap) {
        MediaHelper.saveImage(context, currentAttachment, bitmap)
        when (currentAttachment) {
            7 -> {
                doAsyncResult {
                    ConnectionHelper.uploadProfilePicture(context, this@ProfileFragment,
                        StorageHelper.getUser())
                }
            }
            8 -> {
                doAsyncResult {
                    ConnectionHelper.updateCoverPicture(context, this@ProfileFragment,
                        (requireActivity() as MainActivity).user,
                        PicCoverModel((requireActivity() as MainActivity).user.customerCode,
                            MediaHelper.picTo64(bitmap)))
                }
            }
        }
    }

    /**
     * profileIv reloads either way; a null answer also reloads the profile and shows a server
     * error.
     */
    override fun updateProfilePictureResponse(successModel: SuccessModel?, message: String?) {
        if (FragmentHelper.isSafeFragment(this)) {
            profileIv.loadUrl(requireContext(), "profile.jpg")
            if (successModel == null) {
                refresh()
                constraintPL.snackAlert(
                    requireContext(),
                    getString(R.string.error_server), R.color.colorRed
                )
            }
        }
    }

    /**
     * Same pattern as the profile picture, for coverIv with its fallback drawable.
     */
    override fun updateCoverPictureResponse(successModel: SuccessModel?, message: String?) {
        if (FragmentHelper.isSafeFragment(this)) {
            coverIv.loadUrl(requireContext(), "cover.jpg", R.drawable.nav_menu_header_bg)
        if (successModel == null) {
            refresh()
            constraintPL.snackAlert(
                requireContext(),
                getString(R.string.error_server), R.color.colorRed
            )
        }
        }
    }

    /**
     * Returns true when the name is under 2 characters. "A" gives true and shows the error, "Al"
     * gives false and hides it, and "" gives true but leaves the error state as it was.
     */
    fun validateName(name: String): Boolean {
        val wrong = name.length < 2
        if (name.isNotEmpty()) {
            firstNameTil.error = getString(R.string.company_onwer_name_error)
            firstNameTil.isErrorEnabled = wrong
        }
        return wrong
    }

    fun validateLastName(name: String): Boolean {
        val wrong = name.length < 2
        if (name.isNotEmpty()) {
            lastNameTil.error = getString(R.string.company_onwer_name_error)
            lastNameTil.isErrorEnabled = wrong
        }
        return wrong
    }

    /**
     * With || the last name is not checked while the first name fails, so its error display is
     * updated only once the first name passes. Save shows only when the fields are editable, so
     * text filled in by setInfos cannot reveal it on locked fields.
     */
    fun namesValidation(){
        if (validateName(firstNameEt.text.toString()) ||
            validateLastName(lastNameEt.text.toString())) {
            fabSave.hide()
        } else {
            if (lastNameEt.isEnabled) fabSave.show()
        }
    }

    /**
     * Codes other than 0x00 to 0x02 leave both buttons as they are.
     */
    fun fabVisibility(state: Int) {
        when (state) {
            0x00 -> {
                fabSave.hide()
                fabEdit.show()
            }
            0x01 -> {
                fabEdit.hide()
                fabSave.show()
            }
            0x02 -> {
                fabSave.hide()
                fabEdit.hide()
            }
        }
    }

}
