/*
 * Reads and writes integer values in one private preferences file, by key; a read of a missing key
 * returns the given default.
 */
package com.eldatec.zombieskillerattack;

import android.content.Context;

/**
 * Keeps the levels' scores in the application's shared preferences.
 */
public class PreferenceConnector {

	private static final String PREF_NAME = "ZOMBIES_KILLER_ATTACK_PREFERENCES";

	public static void writeInteger(Context context, String key, int value) {
		// commit() stores the value before returning.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	public static int readInteger(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}
}
