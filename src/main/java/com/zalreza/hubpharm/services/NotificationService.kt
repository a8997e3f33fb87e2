/*
 * Turns each incoming FCM data message into a visible notification. The message's data map is
 * turned back into JSON with Gson, parsed as a NotificationModel and handed to showNotification.
 * The companion holds the running notification id, which showNotification advances before each
 * post.
 */
package com.zalreza.hubpharm.services

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zalreza.hubpharm.model.NotificationModel
import com.zalreza.hubpharm.rest.json.JsonService
import com.zalreza.hubpharm.util.showNotification

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        //get Data
        val TAG = "MyFirebaseIIDService"
        Log.d(TAG, "RemoteMessage Data: ${remoteMessage.data}")

        //parse Data
        val message = JsonService.deserializeString(Gson().toJson(remoteMessage.data), NotificationModel::class.java) as? NotificationModel
        //show Data
        if(message != null){
            showNotification(this, message.Title, message.Body)
        }else{
            // Used when parsing yields no NotificationModel, so the user still sees that a message
            // arrived.
            showNotification(this, "HubPharm", "Notification non reçu correctement")
        }
    }

    companion object {
        var info = 0
        // Notification id, wraps back to 1 when it reaches 99
        var id: Int
            get() = info
            set(value) {
                // Ids run from 1 to 98. showNotification adds one before reading, so from 98 the
                // next write is 99, which is stored as 1. Writing info directly skips this wrap.
                if(value==99){
                    info=1
                }else{
                    info=value
                }
            }
    }

}
