/*
 * Runs the main screen for the signed-in user: a toolbar, a navigation drawer and one fragment
 * container that switches between the home, profile, enterprise and alert fragments. onCreate must
 * run its steps in this order: set the layout, read the account and customer list from the
 * launching intent, load the stored user into the drawer header, wire up the drawer, then show
 * home. Picking another enterprise from the floating button's dialog updates the stored customer
 * code and role, reloads the user and asks ConnectionHelper for account info. The frame stays
 * hidden behind a progress bar until accountInfoResponse arrives.
 */
package com.zalreza.hubpharm.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.zalreza.hubpharm.R
import com.zalreza.hubpharm.data.User
import com.zalreza.hubpharm.fragment.AlertFragment
import com.zalreza.hubpharm.fragment.EnterpriseFragment
import com.zalreza.hubpharm.fragment.HomeFragment
import com.zalreza.hubpharm.fragment.ProfileFragment
import com.zalreza.hubpharm.helper.ArrayHelper
import com.zalreza.hubpharm.helper.ConnectionHelper
import com.zalreza.hubpharm.helper.FragmentHelper
import com.zalreza.hubpharm.helper.PrefsHelper
import com.zalreza.hubpharm.helper.StorageHelper
import com.zalreza.hubpharm.helper.showAppInfos
import com.zalreza.hubpharm.model.AccountInfoModel
import com.zalreza.hubpharm.model.CustomerModel
import com.zalreza.hubpharm.model.SuccessModel
import com.zalreza.hubpharm.util.loadUrl
import com.zalreza.hubpharm.util.snackAlert
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView

/**
 * Implements ConnectionHelper's account and media callbacks, so network results come back into
 * accountInfoResponse and coverPictureResponse.
 */
class MainActivity :
    AppCompatActivity(), ConnectionHelper.AccountInterface, ActivityCompat.OnRequestPermissionsResultCallback, ConnectionHelper.MediaInterface {
	
	
	/**
	 * Set by readExtras only when the intent carries an AccountInfoModel, and replaced by each
	 * non-null accountInfoResponse; as a lateinit, reading it before then throws.
	 */
	lateinit var accountInfoModel: AccountInfoModel
    /**
     * Customers from the launching intent; selectedEnterprise and the enterprise dialog's
     * positions both index into it.
     */
    lateinit var listCustomers: ArrayList<CustomerModel>
    var selectedEnterprise = 0
	lateinit var user: User

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// init must come first, because every later step looks up views in the layout it sets.
		init()
        readExtras()
		// The user must be loaded before the header reads user.username and before getCoverPicture
		// sends it.
		loadUser()
		initNavigationDrawer()
		listeners()
	}
	
	
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		// Results are matched on request code 91; other codes are ignored.
		if (requestCode == 91) {
			// If either of the first two permissions is denied, a dialog appears whose OK button
			// opens the app's info screen through showAppInfos.
			if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED
				|| grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				alert {
					title = getString(R.string.perms_denied_title)
					positiveButton(getString(R.string.ok)) {
						showAppInfos(this@MainActivity)
					}

					customView {
						linearLayout {
							textView {
								text = getString(R.string.perms_denied_message)
							}

							padding = dip(16)
						}
					}

				}.show()

			}
		}
	}


	override fun onBackPressed() {
		if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
			findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)

		} else {
			// Back from any fragment other than home returns to home. Only home asks before
			// leaving, and Yes hands over to the default back behaviour.
			if (currentFragment() == "HomeFragment") {

				alert {
					title = getString(R.string.warning)
					positiveButton(getString(R.string.yes)) {super.onBackPressed()}
					negativeButton(getString(R.string.no)) { }

					customView {
						linearLayout {
							textView {
								text = getString(R.string.quit_app)
							}

							padding = dip(16)
						}
					}

				}.show()
			} else {
				home()
			}
		}
	}


	private fun init() {
		setContentView(R.layout.activity_main)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
	}
	
	
	private fun listeners() {

		home()
		findViewById<FloatingActionButton>(R.id.fabEnterprise).setOnClickListener {showEnterpriseList(listCustomers)}
	}


	private fun initHeader() {
		findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<TextView>(R.id.headerUsername).text = user.username
		findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<CircleImageView>(R.id.headerProfileImage).loadUrl(this@MainActivity, "profile.jpg")
		findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).findViewById<ImageView>(R.id.coverIv).loadUrl(this@MainActivity, "cover.jpg", R.drawable.nav_menu_header_bg)
	}


	private fun readExtras() {
	    // Each extras!! needs the launching intent to have extras; getInt gives 0 when
	    // extrasSelection is absent.
	    val objectAccount = intent.extras!!.getSerializable("extrasAccount")
		val objectCustomer = intent.extras!!.getSerializable("extrasCustomer")
        // This local shadows the field and is copied into it only when the account extra is valid.
        val selectedEnterprise = intent.extras!!.getInt("extrasSelection")

        if (objectAccount is AccountInfoModel) {
            accountInfoModel = objectAccount
            listCustomers = objectCustomer as ArrayList<CustomerModel>
            this.selectedEnterprise = selectedEnterprise

			// The role comes from the selected customer; for example, a selection of 2 uses
			// listCustomers[2].pharmaceuticalType.
			PrefsHelper.getInstance(this).setUserRole(listCustomers[this.selectedEnterprise].pharmaceuticalType!!)
			// With a single customer there is nothing to switch to, so the enterprise button is
			// hidden.
			if (listCustomers.size == 1) findViewById<FloatingActionButton>(R.id.fabEnterprise).hide()

		} else {
			// Without an account model the lateinit fields stay unset and only an error snackbar
			// is shown.
			findViewById<CoordinatorLayout>(R.id.coordinatorML).snackAlert(this@MainActivity, getString(R.string.error_unknown), R.color.colorRed)
        }
	}


	private fun initNavigationDrawer() {
		findViewById<NavigationView>(R.id.navigationView).setNavigationItemSelectedListener {menuItem ->
			when (menuItem.itemId) {
				R.id.nav_home -> home()
				R.id.nav_profile -> toProfile()
				R.id.nav_enterprise -> toEnterprise()
				R.id.nav_welcome -> toWelcome()
				R.id.nav_logout -> logout()
			}

			// Any item closes the drawer, and returning true marks the tapped item as selected.
			findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()

			true
		}

		val toggle: ActionBarDrawerToggle = object: ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawerLayout), findViewById<Toolbar>(R.id.toolbar), R.string.drawer_open, R.string.drawer_close) {
			override fun onDrawerClosed(drawerView: View) {
				super.onDrawerClosed(drawerView)
			}

			override fun onDrawerOpened(drawerView: View) {
				super.onDrawerOpened(drawerView)
			}
		}

		findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
		// syncState matches the toolbar's drawer icon to the drawer's current open or closed
		// state.
		toggle.syncState()
	}


	private fun loadUser() {
		user = StorageHelper.getUser()
		initHeader()
		getCoverPicture()
	}


	private fun showEnterpriseList(list: List<CustomerModel>) {
		// Dialog positions are used as indexes into listCustomers, so this string list must keep
		// the same order and length as list.
		val listEnterprise = ArrayHelper.getEnterpriseStrList(list)
		AlertDialog.Builder(this)
			.setTitle(getString(R.string.change_enterprise))
			.setItems(listEnterprise.toTypedArray()) {_, position -> onSelectEnterprise(position)}.apply {setCancelable(true); show()}
	}


	private fun onSelectEnterprise(position: Int) {

	    // Unvalidated entries are ignored: no state changes and no request is sent.
	    if (listCustomers[position].validated) {
            this.selectedEnterprise = position
			// The calls that follow (and the fragments, through user) are for the chosen customer.
			StorageHelper.updateUserCustomerCode(listCustomers[position].customerCode)
			PrefsHelper.getInstance(this).setUserRole(listCustomers[position].pharmaceuticalType!!)
			user = StorageHelper.getUser()

			// The frame stays hidden until accountInfoResponse shows it again, on success or
			// failure.
			mainViewVisibility(true)

			doAsyncResult {
				ConnectionHelper.accountInfos(baseContext, this@MainActivity, user.token)
            }
		}
	}


	override fun accountInfoResponse(newAccountInfoModel: AccountInfoModel?, message: String) {
		// On failure the previous account model is kept and the message is shown.
		if (newAccountInfoModel != null) {
			accountInfoModel = newAccountInfoModel
		} else {
			findViewById<CoordinatorLayout>(R.id.coordinatorML).snackAlert(this@MainActivity, message, R.color.colorRed)
		}

		mainViewVisibility(false)
	}


	private fun mainViewVisibility(isLoading: Boolean) {
		if (isLoading) {
			// INVISIBLE keeps the frame's layout space, so the screen does not shift while
			// loading.
			findViewById<FrameLayout>(R.id.frame).visibility = View.INVISIBLE
			findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
		} else {
			findViewById<FrameLayout>(R.id.frame).visibility = View.VISIBLE
			findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
		}
	}


	private fun getCoverPicture() {
		doAsyncResult {
			// The result is delivered to coverPictureResponse through MediaInterface.
			ConnectionHelper.coverPicture(this@MainActivity, this@MainActivity, user)
		}
	}


	private fun home() {
		// The tag given here is what currentFragment returns, so onBackPressed can compare against
		// "HomeFragment".
		FragmentHelper.replaceFragment(this, HomeFragment(), false, "HomeFragment")
		supportActionBar!!.title = getString(R.string.drawer_home)
		// Of the fragment switches, only home sets the drawer's checked item.
		findViewById<NavigationView>(R.id.navigationView).setCheckedItem(R.id.nav_home)
	}
	
	
	fun toEnterprise() {
		FragmentHelper.replaceFragment(this, EnterpriseFragment(), false, "EnterpriseFragment")
		supportActionBar!!.title = getString(R.string.drawer_enterprise)
	}
	
	fun toProfile() {
		FragmentHelper.replaceFragment(this, ProfileFragment(), false, "ProfileFragment")
		supportActionBar!!.title = getString(R.string.drawer_profile)
	}


	fun toAlert() {
		FragmentHelper.replaceFragment(this, AlertFragment(), false, "AlertFragment")
		supportActionBar!!.title = getString(R.string.menu_alert)
	}


	private fun toWelcome() {
    	// The intro flag is set to 1 before the welcome screen opens, and this activity stays
    	// underneath it.
    	PrefsHelper.getInstance(this).setIntro(1)
		startActivity(Intent(this, WelcomeActivity::class.java))
	}


	private fun logout() {
		StorageHelper.clearUserData()
		// Stored user data is cleared and this activity is finished, so Back from the login screen
		// does not return here.
		finish()
		startActivity(Intent(this, LoginActivity::class.java))
	}
	
	
	/**
	 * Returns the tag set by FragmentHelper.replaceFragment. It throws if fragmentContainer holds no
	 * fragment or it has no tag.
	 */
	private fun currentFragment(): String {
		val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
		return fragment!!.tag!!
	}


	/**
	 * Receives the cover picture result. The body takes no action, so the header images come only
	 * from initHeader's loadUrl calls.
	 */
	override fun coverPictureResponse(successModel: SuccessModel?, message: String) {
	}



}
