/*
 * Holds a streaming URL as a value with data-class equality.
 */
package com.talsatro.perfectgym.data

data class StreamingLink(
    val url: String
)
