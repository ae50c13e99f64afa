package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A person the user referred; status is the server's string, and the club may be unknown.
 */
@Entity(tableName = "referral")
data class DbReferral(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val refereeFirstName: String,
    val refereeLastName: String?,
    val status: String,
    val clubId: Long?
)
