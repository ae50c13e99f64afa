/*
 * Moshi adapter that maps UnitSystem to and from upper-case JSON strings, with null passed
 * through.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.UnitSystem
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

object UnitSystemJsonAdapter {
    @FromJson
    fun fromJson(value: String?): UnitSystem? = value?.let {
        // Upper-casing with Locale.US lets lower-case input match the enum names; valueOf throws
        // for any unknown name.
        UnitSystem.valueOf(it.toUpperCase(Locale.US))
    }

    @ToJson
    fun toJson(value: UnitSystem?): String? = value?.name?.toUpperCase(Locale.US)
}
