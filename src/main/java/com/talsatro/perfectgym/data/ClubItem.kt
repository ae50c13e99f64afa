/*
 * Holds one club's list entry, identified through WithStableId by its id.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Address and distance default to null when unknown.
 */
data class ClubItem(
    override val id: Long,
    val name: String,
    val isFavourite: Boolean,
    val address: String? = null,
    val distanceFormatted: String? = null
) : WithStableId
