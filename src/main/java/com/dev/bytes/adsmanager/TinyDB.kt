package com.dev.bytes.adsmanager

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Small typed store over the default shared preferences. Doubles are kept as strings, so
 * getDouble reads what putString wrote.
 */
class TinyDB(context: Context) {
    val preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

    fun getDouble(key: String, defaultValue: Double): Double =
        preferences.getString(key, null)?.toDoubleOrNull() ?: defaultValue

    fun getString(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
