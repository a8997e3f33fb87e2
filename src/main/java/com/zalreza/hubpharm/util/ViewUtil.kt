/*
 * Extension helpers for views: inflating item layouts, loading pictures with Picasso, listening to
 * EditText changes, and showing colored long snackbars on three layout types. The three snackAlert
 * versions share the same body and differ only in their receiver type.
 */
package com.zalreza.hubpharm.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.helper.MediaHelper
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * attachToRoot is false, so the parent supplies layout params but the caller adds the view itself,
 * as a RecyclerView adapter needs.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Both cache policies skip reading the memory and HTTP caches, so the picture at
 * MediaHelper.getPicturePath is fetched again on every call. The placeholder shows while it loads.
 */
fun ImageView.loadUrl(context: Context,name: String, drawable: Int) {
    Picasso.with(context).load(MediaHelper.getPicturePath(context, name)).placeholder(drawable).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(this)
}

fun CircleImageView.loadUrl(context: Context,name: String) {
    Picasso.with(context).load(MediaHelper.getPicturePath(context, name)).placeholder(R.drawable.ic_st_pro).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(this)
}

/**
 * cb gets the whole text after each edit. Each call adds another watcher and none is removed, so
 * calling it twice on one field runs both callbacks.
 */
fun EditText.onChange(cb: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            cb(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
    })
}

/**
 * color is a color resource id resolved through ContextCompat.getColor. A raw ARGB value is not a
 * resource and would throw. The message stays for LENGTH_LONG.
 */
fun ConstraintLayout.snackAlert(context: Context, message : String,color : Int){
    val snackAlert= Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    snackAlert.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite))
    snackAlert.view.setBackgroundColor(
            ContextCompat.getColor(
                    context,
                    color
            )
    )
    snackAlert.show()
}

fun CoordinatorLayout.snackAlert(context: Context, message : String,color : Int){
    val snackAlert= Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    snackAlert.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite))
    snackAlert.view.setBackgroundColor(
            ContextCompat.getColor(
                    context,
                    color
            )
    )
    snackAlert.show()
}

fun RelativeLayout.snackAlert(context: Context, message : String, color : Int){
    val snackAlert= Snackbar.make(this, message, Snackbar.LENGTH_LONG)
    snackAlert.setActionTextColor(ContextCompat.getColor(context, R.color.colorWhite))
    snackAlert.view.setBackgroundColor(
            ContextCompat.getColor(
                    context,
                    color
            )
    )
    snackAlert.show()
}
