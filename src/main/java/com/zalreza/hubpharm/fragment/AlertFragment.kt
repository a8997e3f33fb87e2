/*
 * Shows an alerts screen with three clickable rows (filter, profile, enterprise), each shown or
 * hidden according to a flag read from StorageHelper. The options menu is enabled and the click
 * listeners are attached once the host activity exists. The flags are read again in every
 * onResume, so a row's visibility follows the stored flag whenever the screen comes back into
 * view, for example after returning from FilterActivity. Filter clicks start FilterActivity
 * directly, while profile and enterprise clicks are passed on to the host, which must be a
 * MainActivity.
 */
package com.zalreza.hubpharm.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.activity.FilterActivity
import com.zalreza.hubpharm.activity.MainActivity
import com.zalreza.hubpharm.helper.StorageHelper

class AlertFragment : Fragment() {

    companion object {
        fun newInstance(): AlertFragment = AlertFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_alert, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflates through the activity's own menuInflater rather than the given one; activity!!
        // throws if the fragment is not attached.
        activity!!.menuInflater.inflate(R.menu.toolbar_menu, menu)
    }

    /**
     * Runs after onCreateView, so requireView() in listeners() finds the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        listeners()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun init() {
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    fun listeners() {
        requireView().findViewById<LinearLayout>(R.id.filterLayout).setOnClickListener { toFilter() }
        requireView().findViewById<LinearLayout>(R.id.profileLayout).setOnClickListener { toProfile() }
        requireView().findViewById<LinearLayout>(R.id.enterpriseLayout).setOnClickListener { toEnterprise() }
    }

    fun refresh() {
        configFilter()
        configProfile()
        configEnterprise()
    }

    fun toFilter() {
        startActivity(Intent(context, FilterActivity::class.java))
    }

    /**
     * The cast throws a ClassCastException if the host activity is not a MainActivity.
     */
    fun toProfile() {
        (activity!! as MainActivity).toProfile()
    }

    fun toEnterprise() {
        (activity!! as MainActivity).toEnterprise()
    }

    /**
     * GONE removes the row from the layout entirely, so the rows below it move up instead of
     * leaving a blank gap.
     */
    fun configFilter() {
        if (StorageHelper.isAlertFilter()) {
            requireView().findViewById<LinearLayout>(R.id.filterLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.filterLayout).visibility = View.GONE
        }
    }

    fun configProfile() {
        if (StorageHelper.isAlertProfile()) {
            requireView().findViewById<LinearLayout>(R.id.profileLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.profileLayout).visibility = View.GONE
        }
    }

    fun configEnterprise() {
        if (StorageHelper.isAlertEnterprise()) {
            requireView().findViewById<LinearLayout>(R.id.enterpriseLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.enterpriseLayout).visibility = View.GONE
        }
    }
}
