/*
 * Converts a list of Longs to and from compact JSON array text for stored preferences. On reading,
 * the literal null gives null and blank content between brackets gives an empty list. Missing
 * brackets, empty entries or non-numeric entries throw IllegalArgumentException.
 */
package com.talsatro.perfectgym.util

import com.talsatro.android.commons.sharedpreferences.JsonConverterAdapter

object LongListAdapter : JsonConverterAdapter<List<Long>?> {

    override fun fromJson(t: String): List<Long>? =
        when {
            t == "null" -> null
            t.startsWith("[").not() -> throw IllegalArgumentException("Json array should start with \"[\"")
            t.endsWith("]").not() -> throw IllegalArgumentException("Json array should end with \"]\"")
            else -> {
                t.replace("[", "").replace("]", "")
                    .let {
                        if (it.isBlank()) emptyList()
                        else it.split(",").also { parts ->
                            if (parts.size != parts.filter(CharSequence::isNotBlank).size)
                                throw IllegalArgumentException("Json array should not contain empty numbers")
                        }
                    }
                    .map {
                        try {
                            // Parts are not trimmed, so "[1, 2]" fails here. toJson writes no
                            // spaces, so its own output reads back.
                            it.toLong()
                        } catch (ex: NumberFormatException) {
                            throw IllegalArgumentException("Can't parse $t", ex)
                        }
                    }
            }
        }

    /**
     * A null list is written as "[]", so it reads back as an empty list, not null.
     */
    override fun toJson(t: List<Long>?): String = t?.joinToString(prefix = "[", separator = ",", postfix = "]") ?: "[]"

}
