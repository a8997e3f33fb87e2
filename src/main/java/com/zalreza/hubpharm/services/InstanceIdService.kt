/*
 * Logs each new Firebase Cloud Messaging token, then passes it through sendRegistrationToServer to
 * StorageHelper.updateFirebaseToken for storage.
 */
package com.zalreza.hubpharm.services

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.zalreza.hubpharm.helper.StorageHelper

/**
 * [FirebaseMessagingService] that handles FCM token updates.
 */
class InstanceIdService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        val TAG = "MyFirebaseIIDService"
        Log.d(TAG, "Refreshed token: $token")

        // Store the new token
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        StorageHelper.updateFirebaseToken(token)
    }
}
