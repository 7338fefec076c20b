/*
 * Lazily created singleton that stores Serializable objects as strings through ObjectSerializer in
 * one private preferences file, along with boolean flags in the same file.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.chip.logic.ObjectSerializer;

import java.io.Serializable;

/**
 * 本地对象存储（Java序列化，取出时保持元素类型）
 */
public class PreferenceHelper {

	private static PreferenceHelper instance;

	/**
	 * Looked up from the application context on every call, so the helper needs no context of its
	 * own.
	 */
	private SharedPreferences sp() {
		return AppApplication.appContext.getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	public void setObject(String key, Object value) {
		try {
			// A null value removes the key, so a later getObject finds nothing stored under it.
			if (value == null) {
				sp().edit().remove(key).commit();
			} else {
				// A value that is not Serializable fails the cast; the exception is printed and
				// nothing is stored. commit writes synchronously.
				sp().edit().putString(key, ObjectSerializer.serialize((Serializable) value)).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(String key, Class<T> clazz) {
		try {
			return (T) ObjectSerializer.deserialize(sp().getString(key, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void storeBooleanShareData(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanShareData(String key) {
		// Keys that were never stored read as false.
		return sp().getBoolean(key, false);
	}
}
