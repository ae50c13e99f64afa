/*
 * Room row for a classes type keyed by id, with company, name, flags, and nullable description and
 * photo URL columns.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "classes_type")
data class DbClassesType(
    @PrimaryKey override val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val name: String,
    val description: String?,
    val isDeleted: Boolean,
    val photoUrl: String?,
    val isAvailableInMobileApp: Boolean
) : WithStableId
