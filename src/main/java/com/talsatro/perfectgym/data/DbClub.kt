/*
 * Room row for a club with map coordinates and an optional description.
 */
package com.talsatro.perfectgym.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "club")
data class DbClub(
    @PrimaryKey override val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    @Embedded val address: Address?,
    val isHidden: Boolean,
    val isDeleted: Boolean,
    val description: String?
) : WithStableId
