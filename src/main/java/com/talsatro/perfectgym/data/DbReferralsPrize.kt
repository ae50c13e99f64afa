package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A prize offered for referrals; description and photo may be absent.
 */
@Entity(tableName = "referrals_prize")
data class DbReferralsPrize(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val description: String?,
    val photoUrl: String?
)
