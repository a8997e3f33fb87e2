/*
 * Runs the account validation screen. It reads from the launching intent whether the account is
 * active, fetches the account status and lists the required documents. The user then attaches a
 * photo, gallery image or PDF to each document slot, uploads it, and finally submits everything
 * for validation. Network calls go through ConnectionHelper in background blocks, and their
 * outcomes come back through the ValidationInterface callbacks, which update the views.
 * currentAttachment is shared state: each adapter action sets it before starting a picker, the
 * camera or an upload, and the result handlers read it later to know which slot to save to or
 * mark. model is set in accountStatusResponse and must be set before the list, uploads or the
 * validate check are used.
 */
package com.zalreza.hubpharm.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.adapter.UploadAdapter
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.model.RegistrationModel
import com.zalreza.hubpharm.model.ValidateUploadModel
import com.zalreza.hubpharm.util.snackAlert
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_validation.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView

class ValidationActivity : AppCompatActivity(), ConnectionHelper.ValidationInterface, UploadAdapter.UploadAdapterListener {
    /**
     * Slot being worked on, set by every adapter callback and read only when a result returns,
     * which is why it is kept across recreation in onSaveInstanceState.
     */
    var currentAttachment = 0
    /**
     * Media store URI the camera writes into; it is meaningful only between onCamera and the 1888
     * result.
     */
    internal var imageUri: Uri? = null
    /**
     * Assigned only in accountStatusResponse with a non-null result; setAdapter, uploadResponse
     * and checkFabValidate read it and throw UninitializedPropertyAccessException if they run
     * before that.
     */
    lateinit var model: RegistrationModel
    val adapter = UploadAdapter(this)

    /**
     * Every menu item, the up arrow included, leads to onBack, so leaving this way also clears the
     * stored user data.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        onBack()
        return true
    }

    /**
     * Three request codes arrive here: 1 from the image chooser, 1888 from the camera and 2 from
     * the PDF chooser, and each saves into the slot held in currentAttachment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            // This local shadows the field imageUri, which is left untouched because it belongs to
            // the camera flow.
            val imageUri = data.data
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                onAttachmentImage(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
                constraintVL.snackAlert(this, getString(R.string.error_unknown), R.color.colorRed)
            }
        }
        // The camera result has no data check because the photo was written to the URI passed in
        // onCamera, so that field is read instead of the result intent.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                onAttachmentImage(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data
            try {
                // The chooser answers with a content URI, which is no file path: its content is
                // read through the resolver into a file first.
                val picked = File(cacheDir, "picked.pdf")
                contentResolver.openInputStream(uri!!)!!.use { input -> picked.outputStream().use { input.copyTo(it) } }
                onAttachmentPdf(picked)
            } catch (e: IOException) {
                e.printStackTrace()
                constraintVL.snackAlert(this, getString(R.string.error_unknown), R.color.colorRed)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system may recreate this screen while the camera is open: the photo's URI and slot
        // come back from the saved state.
        imageUri = savedInstanceState?.getParcelable("imageUri")
        currentAttachment = savedInstanceState?.getInt("currentAttachment") ?: 0
        // init must run first because it sets the layout that listeners and readExtras then reach
        // through the synthetic view properties.
        init()
        listeners()
        readExtras()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageUri", imageUri)
        outState.putInt("currentAttachment", currentAttachment)
    }

    fun init() {
        setContentView(R.layout.activity_validation)
        supportActionBar!!.title = getString(R.string.validation)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        loadingPb.visibility = View.INVISIBLE
        emailTv.text = PrefsHelper.getInstance(this).getUserName()
    }

    fun listeners() {
        resendBtn.setOnClickListener {
            emailValidation()
        }
        fabValidate.setOnClickListener {
            validate()
        }
    }

    fun readExtras() {
        // With no extras bundle the !! throws. A true value shows activeLayout and fetches the
        // document list, while false shows inactiveLayout and fetches nothing.
        val accountState = intent.extras!!.getBoolean("extrasAccountState")
        updateView(accountState)
        if (accountState) {
            getAccountStatus()
        }
    }

    fun onBack() {
        // Stored user data is cleared before leaving, so backing out of this screen drops the user
        // kept by StorageHelper.
        StorageHelper.clearUserData()
        onBackPressed()
    }

    fun updateView(state: Boolean) {
        if (state) {
            activeLayout.visibility = View.VISIBLE
            inactiveLayout.visibility = View.INVISIBLE
        } else {
            activeLayout.visibility = View.INVISIBLE
            inactiveLayout.visibility = View.VISIBLE
        }
    }

    fun loadingView(state: Boolean) {
        // true hides the whole main layout behind the progress bar, so its buttons cannot be
        // tapped while a request runs.
        if (state) {
            loadingPb.visibility = View.VISIBLE
            mainLayout.visibility = View.INVISIBLE
        } else {
            loadingPb.visibility = View.INVISIBLE
            mainLayout.visibility = View.VISIBLE
        }
    }

    fun waitValidationView() {
        reasonRv.visibility = View.INVISIBLE
        stateTv.text = getString(R.string.account_wait_validate)
    }

    /**
     * Called only when model.docs is non-null (see accountStatusResponse). A one-column grid lists
     * one document per row, and the button check runs at once in case enough documents are already
     * in place.
     */
    fun setAdapter() {
        stateTv.text = getString(R.string.account_not_validate)
        reasonRv.layoutManager = GridLayoutManager(this, 1)
        reasonRv.adapter = adapter
        val docs = model.docs
        adapter.items = docs!!
        checkFabValidate()
    }

    fun emailValidation() {
        loadingView(true)
        // The request runs off the main thread, and its outcome arrives in emailValidationResponse
        // rather than as the block's result.
        doAsyncResult {
            ConnectionHelper.requestEmailValidation(baseContext, this@ValidationActivity, StorageHelper.getUser().token)
        }
    }

    override fun emailValidationResponse(state: Boolean, message: String?) {
        loadingView(false)
        if (state) {
            alert {
                title = getString(R.string.email_sent_title)
                positiveButton(getString(R.string.ok)) {
                    // After the email is sent, OK leaves the screen through onBack, which clears
                    // the stored user.
                    onBack()
                }
                customView {
                    linearLayout {
                        textView().text = getString(R.string.email_sent)
                        padding = dip(16)
                    }
                }
            }.show()
        } else {
            constraintVL.snackAlert(this, getString(R.string.error) + message, R.color.colorRed)
        }
    }

    fun getAccountStatus() {
        doAsyncResult {
            ConnectionHelper.accountStatus(baseContext, this@ValidationActivity, StorageHelper.getUser())
        }
    }

    override fun accountStatusResponse(registrationModel: RegistrationModel?, message: String?) {
        if (registrationModel != null) {
            model = registrationModel
            // With no docs list the screen shows the waiting text instead of the document list.
            if (model.docs == null) {
                waitValidationView()
            } else {
                setAdapter()
            }
        } else {
            constraintVL.snackAlert(this, getString(R.string.error_server) + message, R.color.colorRed)
        }
    }

    override fun onCamera(position: Int) {
        currentAttachment = position
        // An empty media store entry is created first so the camera has a URI to write the full
        // photo into; the same URI is read back on result 1888.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name))
        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name))
        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(cameraIntent, 1888)
    }

    override fun onUploadImage(position: Int) {
        currentAttachment = position
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1)
    }

    override fun onUploadPdf(position: Int) {
        currentAttachment = position
        val intent = Intent()
        intent.type = "application/pdf"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pdf)), 2)
    }

    override fun onDelete(position: Int) {
        this.currentAttachment = position
        // MediaHelper removes the slot's saved file, and the list is redrawn to reflect it.
        MediaHelper.deleteFile(this, position)
        adapter.notifyDataSetChanged()
    }

    override fun onSelect(position: Int) {
        // Opens a preview of the slot's stored image, stretched with FIT_XY in a dialog at least
        // 200dp tall.
        alert {
            title = MediaHelper.getImageTitle(this@ValidationActivity, position)
            positiveButton(getString(R.string.ok)) {}
            customView {
                linearLayout {
                    imageView(MediaHelper.getImageDrawable(context, position)).scaleType = ImageView.ScaleType.FIT_XY
                    padding = dip(16)
                    gravity = Gravity.CENTER_HORIZONTAL
                    minimumHeight = dip(200)
                }
            }
        }.show()
    }

    override fun onSendImage(position: Int) {
        currentAttachment = position
        uploadFile()
    }

    fun onAttachmentImage(bitmap: Bitmap) {
        // The bitmap is stored under currentAttachment, so that field must still hold the slot
        // from the request that opened the picker or camera.
        MediaHelper.saveImage(this, currentAttachment, bitmap)
        adapter.notifyDataSetChanged()
    }

    fun onAttachmentPdf(source: File) {
        // The copy is placed in MediaHelper's storage directory, under the name MediaHelper
        // derives from the slot and the second argument 1.
        val destination = File(MediaHelper.extStorageDirectory(this), "/" + MediaHelper.getPositionName(currentAttachment, 1))
        try {
            // A false result shows an error, while an IOException is only logged; in both cases
            // the list is redrawn.
            if (!MediaHelper.copyFile(this, source, destination))
                constraintVL.snackAlert(this, getString(R.string.error_unknown), R.color.colorRed)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        adapter.notifyDataSetChanged()
    }

    fun uploadFile() {
        doAsyncResult {
            // uploadResponse reads currentAttachment again when the answer arrives, so the field
            // must not change in between.
            ConnectionHelper.uploadFile(this@ValidationActivity, this@ValidationActivity, StorageHelper.getUser(), currentAttachment)
        }
    }

    override fun uploadResponse(success: Boolean, message: String?) {
        if (success) {
            val docsModel = model.docs
            // The doc index is the slot minus one, so slot 3 marks docs[2]. State 1 then counts in
            // checkFabValidate, which may reveal the validate button.
            docsModel!![currentAttachment - 1].docState = 1
            adapter.items = model.docs!!
            adapter.notifyDataSetChanged()
            checkFabValidate()
            onWaitImageClick()
        } else {
            adapter.notifyDataSetChanged()
            constraintVL.snackAlert(this, getString(R.string.error) + message, R.color.colorRed)
        }
    }

    override fun onWaitImageClick() {
        constraintVL.snackAlert(this, getString(R.string.wait_to_validate), R.color.colorGreen)
    }

    override fun onDoneImageClick() {
        constraintVL.snackAlert(this, getString(R.string.done_validate), R.color.colorGreen)
    }

    // Counts documents with state 1 or 2, leaving out codes 2 and 4
    fun checkFabValidate() {
        var counter = 0
        val docsModel = model.docs!!
        for (doc in docsModel) {
            if (doc.code != 2 && doc.code != 4 && (doc.docState == 1 || doc.docState == 2)) {
                counter++
            }
        }
        // The button appears only at exactly four matches, and nothing here hides it again. For
        // example, docs with codes 1, 2, 3, 5 and 6, all in state 1, give a count of 4 because
        // code 2 is skipped.
        if (counter == 4) {
            fabValidate.show()
        }
    }

    fun validate() {
        loadingView(true)
        // Hiding the button keeps the submission from being sent twice while the request runs.
        fabValidate.hide()
        doAsyncResult {
            ConnectionHelper.validateUpload(this@ValidationActivity, this@ValidationActivity, StorageHelper.getUser())
        }
    }

    override fun validateUploadResponse(response: ValidateUploadModel?, message: String?) {
        loadingView(false)
        if (response != null) {
            // Only state 1 counts as accepted and switches to the waiting text; any other state
            // shows the error text without the server message.
            if (response.state == 1) {
                waitValidationView()
            } else {
                constraintVL.snackAlert(this, getString(R.string.error), R.color.colorRed)
            }
        } else {
            constraintVL.snackAlert(this, getString(R.string.error) + message, R.color.colorRed)
        }
    }
}
