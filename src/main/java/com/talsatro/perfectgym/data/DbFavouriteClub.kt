package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A club the user marked as favourite.
 */
@Entity(tableName = "favourite_club")
data class DbFavouriteClub(
    @PrimaryKey val clubId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)
