package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How many people a club admits at once.
 */
@Entity(tableName = "club_limit")
data class DbClubLimit(
    @PrimaryKey val id: Long,
    val clubId: Long,
    val companyId: Long,
    val limit: Int,
    val timestamp: Long,
    val isDeleted: Boolean
)
