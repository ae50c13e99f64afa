/*
 * Moshi adapter that reads a filter type by upper-casing the JSON string in Locale.US and looking
 * it up by name, and writes a unit system as its upper-cased name.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.UnitSystem
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.util.Locale

object ClubsFilterTypeJsonAdapter {

    @FromJson
    fun fromJson(value: String?): ClubsFilterType? = value?.toUpperCase(Locale.US)?.let { ClubsFilterType.valueOf(it) }

    @ToJson
    fun toJson(value: UnitSystem?): String? = value?.name?.toUpperCase(Locale.US)
}
