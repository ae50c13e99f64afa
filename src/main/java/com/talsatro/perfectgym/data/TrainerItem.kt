/*
 * Holds one trainer's display fields; the photo URL may be null, and the id satisfies
 * WithStableId.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class TrainerItem(
    override val id: Long,
    val displayName: String,
    val photoUrl: String?,
    val position: String,
    val isFavourite: Boolean
) : WithStableId
