// Stand-in for the maker's unserved library com.talsatro.android.commons.sharedpreferences: values
// kept under string keys in real Android SharedPreferences, as JSON text made by an adapter.
package com.talsatro.android.commons.sharedpreferences

import android.content.SharedPreferences

/**
 * Reads and writes [T] values under string keys. Every write, null included, stores the adapter's
 * JSON for the value; a key never written reads as null.
 */
class SharedPreferenceRepository<T>(
    prefs: () -> SharedPreferences,
    private val adapter: JsonConverterAdapter<T?>
) {
    private val prefs by lazy(prefs)

    fun read(key: String): T? = prefs.getString(key, null)?.let(adapter::fromJson)

    fun write(key: String, value: T?) {
        prefs.edit().putString(key, adapter.toJson(value)).apply()
    }
}

/** A repository over the preferences [prefs] gives (asked once, on first use). */
fun <T> createSharedPrefs(
    prefs: () -> SharedPreferences,
    adapter: JsonConverterAdapter<T?>
): SharedPreferenceRepository<T> = SharedPreferenceRepository(prefs, adapter)
