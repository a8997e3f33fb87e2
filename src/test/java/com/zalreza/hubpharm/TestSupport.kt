package com.zalreza.hubpharm

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.google.android.material.snackbar.Snackbar
import com.zalreza.hubpharm.activity.LoginActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.rest.service.NetworkingService
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** Runs the main looper (advancing Robolectric's clock) until [done] or [timeoutMs] of real time. */
fun idleUntil(timeoutMs: Long = 20_000, stepMs: Long = 50, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        if (done()) return true
        Thread.sleep(stepMs)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** The texts of the shown TextViews (buttons and fields too, an empty field by its hint) under [view]. */
fun texts(view: View): List<String> {
    if (!view.isShown) return emptyList()
    if (view is TextView) return listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" })
    if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    return emptyList()
}

fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

/** The text of the snackbar shown in [activity], or null. */
fun snackbarText(activity: Activity): String? {
    shadowOf(Looper.getMainLooper()).idle()
    fun find(view: View): String? = when {
        view is Snackbar.SnackbarLayout -> view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString()
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.lastOrNull()
        else -> null
    }
    return find(activity.window.decorView)
}

/**
 * Waits for the snackbar that says [text], then for it to go: Material's SnackbarManager holds a
 * snackbar queued behind a shown one only weakly, so a garbage collection in between loses it.
 */
fun assertSnackbar(activity: Activity, text: String) {
    if (!idleUntil { snackbarText(activity) == text }) throw AssertionError("expected snackbar <$text>, shown <${snackbarText(activity)}>")
    idleUntil { snackbarText(activity) == null }
}

/** Clicks a button of an AlertDialog and runs what it posts. */
fun android.app.AlertDialog.click(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of the dialog shown last, if it is showing. */
fun dialogTexts(): List<String> {
    val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
    return if (dialog.isShowing) texts(dialog.window!!.decorView) else emptyList()
}

fun <T : Activity> started(from: Activity, type: Class<T>): ActivityController<T> {
    val intent: Intent = shadowOf(from).nextStartedActivity
    require(intent.component!!.className == type.name) { "started ${intent.component}, not ${type.name}" }
    return Robolectric.buildActivity(type, intent).setup()
}

/**
 * Robolectric leaves an activity's window visibility at GONE after setup(); on a device the window
 * manager reports the app as visible, and what draws or animates (the drawer, Lottie) needs that.
 */
fun makeWindowVisible(activity: Activity) {
    val viewRoot = activity.window.decorView.parent
    viewRoot.javaClass.getDeclaredMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(viewRoot, true)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Every test runs against its own stand-in server, with the seed's accounts and invoices. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(File("stubs/server/seed.json"), 0)
        System.setProperty(NetworkingService.SERVER_PROPERTY, server.url())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private val client get() = NetworkingService::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient

    /** The service becomes unreachable: no connection to it is left open either. */
    fun serverDown() {
        server.stop()
        client.connectionPool().evictAll()
    }

    /** Calls still running would hold OkHttp's few slots for 127.0.0.1 into the next test. */
    @After
    fun stopServer() {
        client.dispatcher().cancelAll()
        serverDown()
        System.clearProperty(NetworkingService.SERVER_PROPERTY)
    }

    /** Opens the sign-in screen and waits until the splash has given way to a form or a screen. */
    fun openLogin(): ActivityController<LoginActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        idleUntil { login.get().findViewById<View>(R.id.loginL)!!.isShown || shadowOf(login.get()).peekNextStartedActivity() != null }
        return login
    }

    /** Signs in with the password form, waits for the next screen to be started and opens it. */
    fun <T : AppCompatActivity> signIn(email: String, password: String, next: Class<T>): ActivityController<T> =
        signIn(openLogin().get(), email, password, next)

    fun <T : AppCompatActivity> signIn(login: LoginActivity, email: String, password: String, next: Class<T>): ActivityController<T> {
        login.findViewById<TextView>(R.id.email)!!.text = email
        login.findViewById<TextView>(R.id.password)!!.text = password
        login.findViewById<View>(R.id.loginButton)!!.performClick()
        require(idleUntil { shadowOf(login).peekNextStartedActivity() != null }) { "no screen after sign-in: ${texts(login)} ${snackbarText(login)}" }
        return started(login, next)
    }

    fun signInHome(): MainActivity {
        val main = signIn("pharmacie@hubpharm.test", "Pharma2026", MainActivity::class.java).get()
        idleUntil { main.findViewById<View>(R.id.recyclerView)?.let { (it as ViewGroup).childCount > 0 } == true }
        return main
    }
}
