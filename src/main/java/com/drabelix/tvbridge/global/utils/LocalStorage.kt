/*
 * Stores string values by key in one private SharedPreferences file, opened through the
 * application context so that holding this object doesn't keep an Activity alive.
 */
package com.drabelix.tvbridge.global.utils

import android.content.Context
import android.content.SharedPreferences

class LocalStorage(context: Context) {

    companion object {
        private const val SHARED_PREFERENCES = "com.drabelix.tvbridge"
    }

    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE)

    fun getFromLocalStorage(key: String?): String? {
        // Returns null when the key was never saved or has been removed.
        return preferences.getString(key, null)
    }

    fun removeFromLocalStorage(key: String?) {
        val editor = preferences.edit()

        editor.remove(key)
        // apply writes to disk in the background, but later reads through these preferences
        // already see the change.
        editor.apply()
    }

    fun saveToLocalStorage(key: String?, value: String?) {
        val editor = preferences.edit()

        editor.putString(key, value)
        editor.apply()
    }

}
