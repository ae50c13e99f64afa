// Stand-in for the maker's unserved library com.talsatro.android.commons.sharedpreferences
// (moshiadapter): a JsonConverterAdapter that hands on to Moshi.
package com.talsatro.android.commons.sharedpreferences.moshiadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talsatro.android.commons.sharedpreferences.JsonConverterAdapter
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Converts [T] with [moshi]'s adapter for the full type [T], type arguments included. Kotlin
 * classes that [moshi]'s own adapters leave out are read and written through their properties.
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> moshiConverterAdapter(
    moshi: Moshi = Moshi.Builder().build()
): JsonConverterAdapter<T?> {
    val withKotlinClasses = moshi.newBuilder().add(KotlinJsonAdapterFactory()).build()
    return MoshiConverterAdapter(withKotlinClasses.adapter<T>(typeOf<T>().javaType))
}

/** Null-safe JSON conversion through a Moshi adapter: null is the JSON text "null". */
class MoshiConverterAdapter<T>(adapter: JsonAdapter<T>) : JsonConverterAdapter<T?> {
    private val adapter = adapter.nullSafe()

    override fun fromJson(t: String): T? = adapter.fromJson(t)

    override fun toJson(t: T?): String = adapter.toJson(t)
}
