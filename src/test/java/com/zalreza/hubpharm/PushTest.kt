/*
 * Tests push handling: NotificationService turns incoming messages into system notifications, and
 * InstanceIdService stores a new token that the signed-in app then sends to the server. Messages
 * are built as RemoteMessage objects from a Bundle and passed straight to onMessageReceived.
 * Posted notifications are read back by id from the shadow NotificationManager.
 * NotificationService.id is a shared counter, so tests that check ids set it first.
 */
package com.zalreza.hubpharm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.google.firebase.messaging.RemoteMessage
import com.zalreza.hubpharm.activity.LoginActivity
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.services.InstanceIdService
import com.zalreza.hubpharm.services.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    /**
     * A getter, so each use reads the shadow of the application's notification manager at that
     * moment.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun receive(vararg data: Pair<String, String>) {
        // A fresh service is created for each message, and the pairs become the message's data
        // entries.
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    private fun Notification.title() = extras.getString(Notification.EXTRA_TITLE)
    private fun Notification.text() = extras.getString(Notification.EXTRA_TEXT)

    @Test
    fun messagePostsANotification() {
        // The stored user name becomes the notification's sub-text.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).setUserName("pharmacie@hubpharm.test")
        // With the counter at 0, the first notification gets id 1 and the next gets id 2.
        NotificationService.id = 0
        receive("Title" to "Nouvelle facture", "Body" to "FA-2026-1042 reçue de Biopharm Alger")
        val posted = notifications.getNotification(1)
        assertEquals("Nouvelle facture", posted.title())
        assertEquals("FA-2026-1042 reçue de Biopharm Alger", posted.text())
        // Notifications are posted on channel "1".
        assertEquals("1", posted.channelId)
        assertEquals("pharmacie@hubpharm.test", posted.extras.getString(Notification.EXTRA_SUB_TEXT))

        // A message without Title and Body still posts, with a fixed fallback text.
        receive("message" to "unreadable")
        assertEquals("Notification non reçu correctement", notifications.getNotification(2).text())
    }

    @Test
    fun idsWrapAfter98() {
        // Trace: counter 97 gives the first message id 98, and the next wraps back to 1 rather
        // than going to 99.
        NotificationService.id = 97
        receive("Title" to "a", "Body" to "b")
        receive("Title" to "c", "Body" to "d")
        assertEquals("a", notifications.getNotification(98).title())
        assertEquals("c", notifications.getNotification(1).title())
    }

    @Test
    fun openingTheNotificationClearsIt() {
        NotificationService.id = 0
        receive("Title" to "Nouvelle facture", "Body" to "FA-2026-1042")
        receive("Title" to "Nouvelle facture", "Body" to "FA-2026-1043")
        // Each notification's content intent opens LoginActivity and carries its own id in
        // extrasNotifID.
        assertEquals(2, shadowOf(notifications.getNotification(2).contentIntent).savedIntent.getIntExtra("extrasNotifID", 0))
        val intent = shadowOf(notifications.getNotification(1).contentIntent).savedIntent
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("extrasNotifID", 0))
        // Starting LoginActivity with notification 1's intent cancels only that one, leaving one
        // of the two.
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun newTokenIsSentOnceThenUpdated() {
        val service = Robolectric.buildService(InstanceIdService::class.java).create().get()
        // The new token is stored locally first and reaches the server only once a user is signed
        // in.
        service.onNewToken("token-1")
        assertEquals("token-1", StorageHelper.getFirebaseToken().newToken)

        val main = signInHome()
        assertTrue(idleUntil { StorageHelper.getFirebaseToken().isUpdated })
        val customer = server.table("customers").first { it["CustomerCode"].asText() == "PH001" }
        assertEquals("token-1", customer["PushToken"].asText())
        // The first send is a POST; a later changed token goes out as a PATCH.
        assertTrue(server.calls.contains("POST api/notification"))

        service.onNewToken("token-2")
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        assertTrue(idleUntil { StorageHelper.getFirebaseToken().isUpdated })
        assertTrue(server.calls.contains("PATCH api/notification"))
        assertEquals("token-2", customer["PushToken"].asText())

        // With the token already marked updated, a further refresh sends nothing. The count is
        // taken before the refresh, the test waits for three received-invoice loads and a fixed
        // idle, and the count must not have changed.
        val sent = server.calls.count { it.endsWith("api/notification") }
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_refresh, 0)
        idleUntil { server.calls.count { it == "GET api/facture/received" } >= 3 }
        idleUntil(1_000) { false }
        assertEquals(sent, server.calls.count { it.endsWith("api/notification") })
    }
}
