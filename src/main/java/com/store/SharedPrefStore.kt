package com.store

import android.content.Context

/**
 * KeyValueStore on the preferences file "upm".
 */
class SharedPrefStore(context: Context) : KeyValueStore {
    private val prefs = context.getSharedPreferences("upm", Context.MODE_PRIVATE)

    override fun get(key: String): String? = prefs.getString(key, null)

    override fun put(key: String, value: String?) {
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, value).apply()
        }
    }
}
