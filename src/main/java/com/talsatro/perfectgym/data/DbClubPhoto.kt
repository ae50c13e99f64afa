package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One photo of a club.
 */
@Entity(tableName = "club_photo")
data class DbClubPhoto(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val photoUrl: String
)
