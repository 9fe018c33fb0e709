/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each call reopens the
 * file through the held Context, and each write uses apply(), which saves asynchronously. Missing
 * keys read as 0, false, or a fixed marker string for strings.
 */
package com.ixvovo.promotions.data.preferences

import android.content.Context

class SharedPreferenceHelper(private val context: Context) {

    //clearAll
    fun clearAll() {
        // Removes every key in this one preferences file and leaves other files untouched.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().apply { clear() }.apply()
    }

    //Set int
    fun setInt(key: String, value: Int) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().apply { putInt(key, value) }.apply()
    }

    //Get int
    fun getInt(key: String): Int {
        // A missing key reads as 0, so it cannot be told apart from a stored 0.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0)
    }

    //Set long
    fun setLong(key: String, value: Long) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().apply { putLong(key, value) }.apply()
    }

    //Get long
    fun getLong(key: String): Long {
        // As with ints, a missing key reads as 0, which PromotionHandler treats as "never set".
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0)
    }

    //Set String
    fun setString(key: String, value: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().apply { putString(key, value) }.apply()
    }

    //Get String
    fun getString(key: String): String? {
        val sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // An absent key yields the marker; both branches return the same value, either the stored
        // string or the marker.
        val value = sharedPref.getString(key, sharedPreferencesNoValue)
        return if (value != sharedPreferencesNoValue) {
            sharedPref.getString(key, sharedPreferencesNoValue)
        } else {
            value
        }
    }

    //Set Boolean
    fun setBoolean(key: String, value: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().apply { putBoolean(key, value) }.apply()
    }

    //Get Boolean
    fun getBoolean(key: String): Boolean {
        // Unset flags read as false, so a flag counts as off until it is written.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    companion object {
        private val sharedPreferencesNoValue = "no_value"
        /**
         * Every instance opens this same file name, so separate helpers share the same data.
         */
        private const val PREFS_NAME = "data_clever_promotions"
    }
}
