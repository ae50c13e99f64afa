// Stand-in for the maker's unserved library com.talsatro.android.commons.sharedpreferences: the
// converter between a value and the JSON text kept in shared preferences.
package com.talsatro.android.commons.sharedpreferences

/** Turns a [T] into JSON text and back. */
interface JsonConverterAdapter<T> {
    fun fromJson(t: String): T

    fun toJson(t: T): String
}
