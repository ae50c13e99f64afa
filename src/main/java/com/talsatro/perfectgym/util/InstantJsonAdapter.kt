/*
 * Moshi adapter that reads zoned date-time strings as Instants. Non-string JSON values, including
 * null, give null.
 */
package com.talsatro.perfectgym.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

internal object InstantJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): Instant? = (reader.readJsonValue() as? String?)?.let { ZonedDateTime.parse(it).toInstant() }
}
