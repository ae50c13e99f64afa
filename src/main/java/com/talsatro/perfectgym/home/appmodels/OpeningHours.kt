/*
 * Club opening hours, with flags for round-the-clock opening or closure and nullable from and
 * until times.
 */
package com.talsatro.perfectgym.home.appmodels

data class OpeningHours(
    val isOpen247: Boolean,
    val isClosed: Boolean,
    val openFrom: String?,
    val openUntil: String?
)
