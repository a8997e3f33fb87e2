package com.zalreza.hubpharm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.zalreza.hubpharm.activity.MainActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the app in Robolectric against the server's stand-in. It prints what
 * the sign-in screen shows and, given -Demail and -Dpassword, signs in and prints the next screen.
 * Not a test: surefire runs it only when asked for with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun start() {
        println("HubPharm stand-in server: ${server.url()}")
        val login = openLogin().get()
        show("Sign-in screen", login, "login")
        val email = System.getProperty("email") ?: return
        val main = signIn(login, email, System.getProperty("password", ""), MainActivity::class.java).get()
        idleUntil(5_000) { false }
        show("After sign-in", main, "home")
    }

    private fun show(title: String, activity: Activity, name: String) {
        println("== $title ==")
        texts(activity).filter { it.isNotBlank() }.forEach { println("  $it") }
        try {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (screenshot: $file)")
        } catch (e: Throwable) {
            println("  (no screenshot: $e)")
        }
    }
}
