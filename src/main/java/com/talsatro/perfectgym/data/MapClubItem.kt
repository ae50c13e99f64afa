/*
 * A club entry carrying a stable id through WithStableId, its location, an optional preformatted
 * distance and a favourite flag.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class MapClubItem(
    override val id: Long,
    val name: String,
    val address: String,
    val location: Location,
    val distanceFormatted: String?,
    val isFavourite: Boolean
) : WithStableId
