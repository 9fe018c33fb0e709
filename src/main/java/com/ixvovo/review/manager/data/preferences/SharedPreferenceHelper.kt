package com.ixvovo.review.manager.data.preferences

import android.content.Context

/**
 * The sharedPreferenceHelper class, that includes functions to store data and get data from shared preference.
 * @property context is the application context.
 * @constructor Creates a shared preference helper for the given preferences file.
 */

class SharedPreferenceHelper constructor(private val context: Context, private val PREFS_NAME: String) {

    /**
     * Clear all data from shared preference.
     */

    fun clearAll() {
        // Every instance given the same PREFS_NAME reads and writes one shared private file.
        // Context hands back the same SharedPreferences object for that name.
        val editor = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        editor.clear()
        // apply() updates the in-memory copy at once and writes to disk in the background. It
        // reports no success or failure.
        editor.apply()
    }

    /**
     * Save integer value to shared preference as key-value.
     * @param key is the key of the value.
     * @param value is the value that needs to be saved.
     */

    fun setInt(key: String, value: Int) {
        val editor = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Get integer value by the type of key, saved to shared preference as key-value.
     * @param key is the key of the value.
     */

    fun getInt(key: String): Int {
        // A missing key reads as 0, the same as a stored 0.
        return (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
            key,
            0
        ))
    }

    /**
     * Save long value to shared preference as key-value.
     * @param key is the key of the value.
     * @param value is the value that needs to be saved.
     */

    fun setLong(key: String, value: Long) {
        val editor = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /**
     * Get long value by the type of key, saved to shared preference as key-value.
     * @param key is the key of the value.
     */

    fun getLong(key: String): Long {
        // A missing key reads as 0L, the same as a stored 0L.
        return (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(
            key,
            0
        ))
    }

    /**
     * Save string value to shared preference as key-value.
     * @param key is the key of the value.
     * @param value is the value that needs to be saved.
     */

    fun setString(key: String, value: String) {
        val editor = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Get string value by the type of key, saved to shared preference as key-value.
     * @param key is the key of the value.
     */

    fun getString(key: String): String? {
        var value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
            key,
            sharedPreferencesNoValue
        )
        // Both branches read the same key with the same default. Either way the result is the
        // stored string or the sentinel.
        if (value != sharedPreferencesNoValue) {
            return (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
                key,
                sharedPreferencesNoValue
            ))
        } else {
            value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
                key,
                sharedPreferencesNoValue
            )
        }
        return (value)
    }

    /**
     * Save boolean value to shared preference as key-value.
     * @param key is the key of the value.
     * @param value is the value that needs to be saved.
     */

    fun setBoolean(key: String, value: Boolean) {
        val editor = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Get boolean value by the type of key, saved to shared preference as key-value.
     * @param key is the key of the value.
     */

    fun getBoolean(key: String): Boolean {
        // A missing key reads as false, so every flag starts off until it is set to true.
        return (context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(
            key,
            false
        ))
    }

    companion object {
        /**
         * getString returns this value, not null, for a key with no stored string.
         */
        private const val sharedPreferencesNoValue: String = "SRKI_MVP"
    }

}
