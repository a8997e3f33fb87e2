/* Stand-in for Anko (org.jetbrains.anko), which no reachable registry serves: the background tasks this app calls. */
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())

/** What a background task was started from, held weakly so the task doesn't keep it alive. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs the block in the background; an exception is printed, not thrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

/** Runs the block in the background; its result (or exception) is in the Future. */
fun <T, R> T.doAsyncResult(task: AnkoAsyncContext<T>.() -> R): Future<R> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<R> { context.task() }
}

/** Runs f on the main thread with the receiver, unless it has been collected; a detached fragment still gets it. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
