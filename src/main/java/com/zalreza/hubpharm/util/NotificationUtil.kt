/*
 * Builds and posts system notifications. showNotification is the path for pushed messages: it
 * advances NotificationService.id and builds a pending intent that opens LoginActivity carrying
 * that id. On Android 8+ it also registers a high-importance channel, then posts under the id so
 * each message stays as its own entry. clearNotifications removes one entry by that same id.
 * showNotificationTest posts a fixed sample under id 5 and picks one of three builders by API
 * level.
 */
package com.zalreza.hubpharm.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.activity.LoginActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.MediaHelper
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.services.NotificationService

fun showNotificationTest(context: Context){
    //Add intent Click Object
    val intent = Intent(context, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once, so the
    // content tap and the Call action share a single use.
    val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

    //Sound
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    //Build Notification Object
    var builder = NotificationCompat.Builder(context, "")
            .setContentTitle("Notif Title")
            .setContentText("This is notif body")
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(MediaHelper.getBitmapfromUrl("https://media.example/uploads/notification-picture.png")))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notif)
            .setSound(soundUri)
            .setContentIntent(pending)
            .addAction(R.drawable.ic_alter,"Call", pending)
    // Below Lollipop the first builder is posted as it is. From Lollipop on, it is rebuilt with
    // the primary color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        builder = NotificationCompat.Builder(context, "")
                .setContentTitle("Notif Title")
                .setContentText("This is notif body")
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(MediaHelper.getBitmapfromUrl("https://media.example/uploads/notification-picture.png")))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notif)
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(pending)
                .addAction(R.drawable.ic_alter,"Call", pending)
    }
    // This check must follow the Lollipop one: on Android 8+ both match and this builder replaces
    // the earlier one. There a notification shows only on a registered channel, so the test one
    // registers its own.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel("test", "Test", NotificationManager.IMPORTANCE_DEFAULT))
        builder = NotificationCompat.Builder(context, "test")
                .setContentTitle("Notif Title")
                .setContentText("This is notif body")
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(MediaHelper.getBitmapfromUrl("https://media.example/uploads/notification-picture.png")))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notif)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(pending)
                .addAction(R.drawable.ic_alter,"Call", pending)
    }

    //Display Notification Object
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // The id is fixed, so each new test call replaces the previous test notification rather than
    // adding another.
    val notificationID = 5
    notificationManager.notify(notificationID, builder.build())
}
/**
 * Posts one notification with the given title and text. The text also fills the expanded big-text
 * view, and the subtext shows the user name read from PrefsHelper.
 */
fun showNotification(context: Context, title: String, content : String){
    //Set constant id before call
    NotificationService.id =  NotificationService.id +1
    // Read after the increment: on the first call id goes from 0 to 1, so the first notification
    // gets id 1.
    val notificationID = NotificationService.id
    // On Android 8+ a notification shows only on a registered channel, so this value must match
    // the channel created below.
    val CHANNEL_ID = "1"
    //Add intent Click Object
    val intent = Intent(context, LoginActivity::class.java)
    // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are closed.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Tells the opened screen which notification it came from; clearNotifications takes the same
    // id. The id is also the request code, so each notification keeps a pending intent of its own.
    intent.putExtra("extrasNotifID",notificationID)
    val pending = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_ONE_SHOT)

    //Sound
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    //Manager
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    //Build Notification Channel (Android 8++ Oreo)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //Create Notification Channel Object
        val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                "channel_1",
                NotificationManager.IMPORTANCE_HIGH
        )
        //Settings for Notification Channel
        notificationChannel.enableLights(true)
        // Once a channel with this id exists, creating it again changes only its name and
        // description. Later edits to the lights, vibration or importance set here do not reach
        // devices that already have the channel.
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        // On Android 8+ the channel's vibration and lights apply. The builder's setVibrate,
        // setSound and setPriority below take effect only on older versions.
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        notificationChannel.description = "channel_1_description"
        notificationChannel.setShowBadge(true)
        notificationChannel.group = "group_one"
        //Set Channel Group
        notificationManager.createNotificationChannelGroup(
                NotificationChannelGroup("group_one", "Group One")
        )
        //Add Channel to Manager
        notificationManager.createNotificationChannel(notificationChannel)
    }
    //Build && Assign Notif with ChannelID
    val notificationBuilder : Notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setDefaults(Notification.DEFAULT_ALL)
            .setChannelId(CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setSubText(PrefsHelper.getInstance(context).getUserName())
            .setNumber(1)// method add this code on app icon
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setSmallIcon(R.drawable.ic_notif)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setSound(soundUri)
            .setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setLargeIcon(MediaHelper.getBitmapfromRessource(context, R.drawable.ic_message))
            .setContentIntent(pending)
            .setAutoCancel(false) // Keep Notif on click
            .build()
    //Add Notification to Manager
    notificationManager.notify(notificationID, notificationBuilder)
}
/**
 * Removes the notification posted under this id, such as the extrasNotifID value carried by the
 * opening intent. An id with no shown notification is ignored.
 */
fun clearNotifications(context: Context, id: Int) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancel(id)
}
