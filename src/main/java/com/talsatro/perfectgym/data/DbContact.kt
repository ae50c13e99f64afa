package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named contact of a club with its email and phone number.
 */
@Entity(tableName = "contact")
data class DbContact(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val name: String,
    val email: String,
    val phoneNumber: String
)
