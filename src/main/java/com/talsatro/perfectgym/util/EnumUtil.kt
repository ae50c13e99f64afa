/*
 * Reads an enum styled attribute by ordinal, with a default when the attribute is unset.
 * exhaustive turns a when into an expression.
 */
package com.talsatro.perfectgym.util

import android.content.res.TypedArray

inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T): T {
    val enumVal = getInt(index, -1)
    return if (enumVal >= 0) enumValues<T>()[enumVal] else default
}

val <T> T.exhaustive: T get() = this
