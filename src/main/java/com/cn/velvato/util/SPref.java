/*
 * Saves and reads objects as Gson JSON strings under keys in the private preferences file "users".
 * getObject returns null when nothing is stored under the key, and setObject writes synchronously
 * through commit.
 */
package com.cn.velvato.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in the shared preferences "users".
 */
public class SPref {

	private static final String PREFS = "users";

	public static <T> T getObject(Context context, Class<T> type, String key) {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
		return json == null ? null : new Gson().fromJson(json, type);
	}

	public static <T> void setObject(Context context, Class<T> type, String key, T object) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(key, new Gson().toJson(object, type)).commit();
	}
}
