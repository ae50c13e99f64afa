package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A class type the user marked as favourite.
 */
@Entity(tableName = "favourite_class_type")
data class DbFavouriteClassType(
    @PrimaryKey val classTypeId: Long,
    val isDeleted: Boolean,
    val timestamp: Long
)
