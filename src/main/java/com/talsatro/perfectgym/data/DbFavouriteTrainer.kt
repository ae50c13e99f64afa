package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A trainer the user marked as favourite.
 */
@Entity(tableName = "favourite_trainer")
data class DbFavouriteTrainer(
    @PrimaryKey val trainerId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)
