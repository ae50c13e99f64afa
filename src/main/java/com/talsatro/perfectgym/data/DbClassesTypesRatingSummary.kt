/*
 * Room row holding an average rating and its count for one class type; clubId is nullable, so a
 * row may name no club.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "classes_types_rating_summary")
data class DbClassesTypesRatingSummary(
    @PrimaryKey override val id: Long,
    val rating: Double,
    val ratingsCount: Int,
    val classTypeId: Long,
    val companyId: Long,
    val clubId: Long?,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
