/*
 * Moshi picks up the @FromJson and @ToJson methods of this object once it is added as an adapter.
 */
package com.talsatro.perfectgym.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import com.talsatro.perfectgym.data.EmptyResponse

/**
 * Moshi adapter for the EmptyResponse object, which Moshi can't build itself: any JSON value reads
 * as EmptyResponse, JSON null stays null (so an envelope without data still fails as "EmptyData").
 */
internal object EmptyResponseJsonAdapter {

    /**
     * readJsonValue consumes the whole value, nested objects and arrays included, so the reader
     * stays aligned for the envelope's next field.
     */
    @FromJson
    fun fromJson(reader: JsonReader): EmptyResponse? = reader.readJsonValue()?.let { EmptyResponse }

    /**
     * Writes {} whatever the value.
     */
    @ToJson
    fun toJson(value: EmptyResponse): Map<String, Any> = emptyMap()
}
