/*
 * Moshi adapter that maps LocalDate to and from its ISO-8601 text. Null maps to null both ways,
 * and non-string JSON reads as null.
 */
package com.talsatro.perfectgym.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import org.threeten.bp.LocalDate

internal object LocaleDateJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): LocalDate? = (reader.readJsonValue() as? String?)?.let(LocalDate::parse)

    @ToJson
    fun toJson(value: LocalDate?): String? = value?.toString()
}
