/*
 * Stores the signed-in user's token, name, role and intro state in the private SharedPreferences
 * file HubPharmPrefs. The constructor opens the file into static fields that every instance method
 * reads, so a PrefsHelper must be built before any getter or setter is used. Each setter commits
 * its value right away.
 */
package com.zalreza.hubpharm.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static final String PREFS_NAME = "HubPharmPrefs";

	private static final String USER_TOKEN = "userTokenKey";
	private static final String USER_NAME = "userNameKey";
	private static final String USER_ROLE = "userRoleKey";
	private static final String USER_INTRO = "userIntroKey";

	/**
	 * This field is never assigned, so getInstance always builds a new helper, and all helpers
	 * share the static preferences and editor.
	 */
	private static PrefsHelper instance = null;

	/**
	 * One editor is shared through the statics, and each put is committed at once, so no change
	 * waits for a later call.
	 */
	private static SharedPreferences.Editor editor = null;
	private static SharedPreferences sharedPreferences = null;

	public PrefsHelper(Context context) {

		sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/**
	 * Names the package's default preferences file, which is not the HubPharmPrefs file this class
	 * uses.
	 */
	public static String getDefaultSharedPreferencesName(Context context) {
		return context.getPackageName() + "_preferences";
	}

	public static PrefsHelper getInstance(Context context) {
		if (instance == null) {
			return new PrefsHelper(context);
		} else
			return instance;
	}

	public void setUserToken(String value) {
		// commit writes on the calling thread and returns a success flag, which is ignored here.
		editor.putString(USER_TOKEN, value).commit();
	}

	/**
	 * An unset token reads as the empty string, and the same goes for the name.
	 */
	public String getUserToken() {
		return sharedPreferences.getString(USER_TOKEN, "");
	}

	public void setUserName(String value) {
		editor.putString(USER_NAME, value).commit();
	}

	public String getUserName() {
		return sharedPreferences.getString(USER_NAME, "");
	}

	public void setUserRole(int value) {
		editor.putInt(USER_ROLE, value).commit();
	}

	/**
	 * An unset role reads as 3, and an unset intro state (below) reads as 0.
	 */
	public int getUserRole() {
		return sharedPreferences.getInt(USER_ROLE, 3);
	}


	public void setIntro(int value) {
		editor.putInt(USER_INTRO, value).commit();
	}

	public int getIntroState() {
		return sharedPreferences.getInt(USER_INTRO, 0);
	}
}
