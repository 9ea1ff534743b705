package com.meldetia.bubbo140;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class BubboSharedPreference is used to save key,value pairs in
 * shared preference.
 * 
 * 
 */
public class BubboSharedPreference {
	private static final String HIGH_SCORE = "highScore"; 
	private static Context context;
	/*
	 * Reassigned on every call to getPreferences().
	 */
	private static SharedPreferences preferences;
	private static final String DATA = " com.meldetia.bubbo140.data";



	/**
	 * Inits the app.
	 * 
	 * @param lcontext
	 *            Instance of application context.
	 */
	public static void initInstance(Context lcontext) {
		// Held statically for the life of the process. The caller passes the application context,
		// so no activity is kept alive.
		context = lcontext;
	}

	/**
	 * This method used to get the value as Context to be used for retrieving
	 * stored/saved preference values.
	 * 
	 * @return the preference
	 */

	@SuppressLint("WorldReadableFiles")
	public static SharedPreferences getPreferences() {
		// Throws NullPointerException if initInstance has not run yet.
		preferences = context.getSharedPreferences("DATA",
				Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * Sets the high score value.
	 * 
	 * @param score
	 */
	public static void setHighScore(Activity context, int score) {
		// Overwrites the stored value unconditionally, so callers compare against getHighScore
		// first.
		SharedPreferences.Editor editor = BubboSharedPreference
				.getPreferences().edit();
		editor.putInt(HIGH_SCORE, score);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	
	

	/**
	 * @return the high score
	 */
	public static int getHighScore(Activity context) {
		// Returns 0 when no high score has been saved.
		return BubboSharedPreference.getPreferences().getInt(
				HIGH_SCORE, 0);
	}

}
