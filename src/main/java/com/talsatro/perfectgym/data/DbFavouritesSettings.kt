package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Single row (id 1) of the classes filter's favourite switches; all off by default.
 */
@Entity(tableName = "favourites_settings")
data class DbFavouritesSettings(
    val isFavouriteClubsEnabled: Boolean = false,
    val isFavouriteTrainersEnabled: Boolean = false,
    val isFavouriteClassesEnabled: Boolean = false,
    @PrimaryKey val id: Long = 1
)
