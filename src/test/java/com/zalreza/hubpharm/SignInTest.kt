package com.zalreza.hubpharm

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.StorageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {

    @Test
    fun passwordSignInReachesTheInvoiceList() {
        val main = signInHome()
        val header = main.findViewById<NavigationView>(R.id.navigationView)!!.getHeaderView(0)
        assertEquals("pharmacie@hubpharm.test", header.findViewById<TextView>(R.id.headerUsername)!!.text.toString())
        assertEquals("PH001", StorageHelper.getUser().customerCode)
        assertTrue(texts(main).toString(), texts(main).contains("FA-2026-1001"))
    }
}
