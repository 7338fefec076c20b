/*
 * Stores objects as Gson JSON strings in a named private preferences file.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 以JSON保存对象
 */
public class SharedPreferencesUtils {

	private static final Gson gson = new Gson();
	private SharedPreferences sp;

	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setObject(String key, Object value) {
		if (value == null) {
			// null deletes the key rather than storing a JSON null.
			deleteObject(key);
		} else {
			sp.edit().putString(key, gson.toJson(value)).commit();
		}
	}

	public <T> T getObject(String key, Class<T> clazz) {
		String json = sp.getString(key, null);
		// A missing key and unparsable JSON both give null, the latter through AppUtil.parse.
		return json == null ? null : AppUtil.<T>parse(json, clazz);
	}

	public void deleteObject(String key) {
		sp.edit().remove(key).commit();
	}
}
