/*
 * Wraps a possibly null value so that its absence can be carried as an ordinary object.
 */
package com.talsatro.perfectgym.util

data class Optional<out T>(val value: T?) {
    fun isNull(): Boolean = value == null
    fun isNotNull(): Boolean = value != null
}
