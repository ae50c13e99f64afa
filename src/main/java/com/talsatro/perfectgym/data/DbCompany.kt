package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Company row; an inactive company, or one hidden from the universal app, is not offered there.
 */
@Entity(tableName = "company")
data class DbCompany(
    @PrimaryKey val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val isActive: Boolean,
    val name: String,
    val photoUrl: String?,
    val isVisibleInUniversal: Boolean
)
