/*
 * Backs Settings with the app's default SharedPreferences; an absent key reads as null, the given
 * default, or 0 for longs.
 */
package com.bralevo.wpl.refactoring.data.settings

import android.content.Context
import android.preference.PreferenceManager

class SettingsImpl(context: Context) : Settings {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun getString(key: String): String? = sharedPreferences.getString(key, null)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key, defaultValue)

    override fun getLong(key: String): Long = sharedPreferences.getLong(key, 0)

    override fun <T> changeValue(key: String, value: T) {
        // Only String, Boolean and Long values are stored. Any other type, or null, matches no
        // branch and writes nothing. Each write commits in the background through apply().
        when (value) {
            is String -> sharedPreferences.edit().putString(key, value).apply()
            is Boolean -> sharedPreferences.edit().putBoolean(key, value).apply()
            is Long -> sharedPreferences.edit().putLong(key, value).apply()
        }
    }

    override fun removeValue(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
