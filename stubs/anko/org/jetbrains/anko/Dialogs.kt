/* Stand-in for Anko (org.jetbrains.anko), which no reachable registry serves: the alert dialog and view DSL this app calls. */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Builds an AlertDialog: title, up to three buttons and a custom view. */
class AlertBuilder(val ctx: Context) {
    internal val builder = AlertDialog.Builder(ctx)

    var title: CharSequence? = null
        set(value) {
            field = value
            builder.setTitle(value)
        }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun neutralPressed(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNeutralButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

/** The dialog's content: the views the block adds. */
fun AlertBuilder.customView(dsl: ViewGroup.() -> Unit) {
    builder.setView(FrameLayout(ctx).apply(dsl))
}

private fun <V : View> ViewGroup.add(view: V, init: V.() -> Unit): V {
    view.init()
    addView(view)
    return view
}

fun ViewGroup.linearLayout(init: LinearLayout.() -> Unit): LinearLayout = add(LinearLayout(context), init)

fun ViewGroup.textView(text: CharSequence? = null, init: TextView.() -> Unit = {}): TextView =
    add(TextView(context).apply { this.text = text }, init)

fun ViewGroup.imageView(drawable: Drawable? = null, init: ImageView.() -> Unit = {}): ImageView =
    add(ImageView(context).apply { setImageDrawable(drawable) }, init)

/** The same padding on all four sides. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)
