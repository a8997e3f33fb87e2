package com.zalreza.hubpharm.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalreza.hubpharm.R
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * Introduction to the app; closing it returns to the screen that opened it.
 */
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        supportActionBar!!.title = getString(R.string.welcome_title)
        closeButton.setOnClickListener { finish() }
    }
}
