/*
 * Defines a Room entity stored in the account table.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "account")
data class DbAccount(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val email: String,
    val firstName: String,
    val lastName: String,
    val birthDate: String?,
    val phoneNumber: String?,
    val gender: String?,
    val photoUrl: String?,
    val isEmailConfirmed: Boolean,
    val instagramUrl: String?,
    val nickName: String?
)
