/*
 * Checks for runtime permissions in pairs (camera with storage, fine with coarse location). Each
 * check returns true at once when both permissions are granted. Otherwise it shows an Anko dialog
 * explaining why they are needed and returns false straight away, without waiting for the user.
 * Pressing the grant button sends the system request through requestPermissions. Its result is
 * delivered to the activity's onRequestPermissionsResult rather than to the caller, so callers
 * must check again or handle that callback. showAppInfos opens the system settings page for this
 * app, where permissions can be changed by hand.
 */
package com.zalreza.hubpharm.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.zalreza.hubpharm.R

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

fun setupCameraPermissions(context: Context, activity: Activity) : Boolean {
    return when {
        // Both permissions must be granted; if either is missing, the dialog asks for both
        // together.
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED -> true
        else -> {
            // with(context) lets alert and getString resolve against the given context.
            with(context) {
                alert {
                    title = getString(R.string.perms_req_title)
                    positiveButton(getString(R.string.grant)) {
                        requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                        )
                    }
                    // The empty handler just closes the dialog and requests nothing, so the caller
                    // has already received false.
                    negativeButton(getString(R.string.no)) {
                    }
                    customView {
                        linearLayout {
                            textView(getString(R.string.perms_req_camera))
                        }.apply {
                            // dip converts 16 dp to pixels for the screen density, for example 32
                            // px at density 2.0.
                            val padding = dip(16)
                            setPadding(padding, padding, padding, padding)
                        }
                    }
                }.show()
            }
            // Returned as soon as the dialog is shown, because show() does not block until the
            // user answers.
            false
        }
    }
}

fun setupLocationPermissions(context: Context, activity: Activity) : Boolean {
    return when {
        // Returns true only when both fine and coarse location are granted.
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> true
        else -> {
            with(context) {
                alert {
                    title = getString(R.string.perms_req_title)
                    positiveButton(getString(R.string.grant)) {
                        requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                        )
                    }
                    negativeButton(getString(R.string.no)) {
                    }
                    customView {
                        linearLayout {
                            textView(getString(R.string.perms_req_location))
                        }.apply {
                            val padding = dip(16)
                            setPadding(padding, padding, padding, padding)
                        }
                    }
                }.show()
            }
            // Same as the camera case: false here means only that the dialog was shown.
            false
        }
    }
}

fun requestPermissions(activity: Activity, list: Array<String>) {
    // Same request code is used for every permission request
    ActivityCompat.requestPermissions(activity, list, 91)
}

fun showAppInfos(activity: Activity) {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // Builds a URI of the form package:<packageName>, which the app details settings action uses
    // to choose which app to show.
    val uri = Uri.fromParts("package", activity.packageName, null)
    intent.data = uri
    activity.startActivity(intent)
}
