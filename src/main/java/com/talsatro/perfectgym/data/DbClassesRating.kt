/*
 * Defines the Room row for one class rating in table classes_rating, keyed by id, which also fills
 * WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Rating, classVisitId and companyId are all nullable, so a row may carry no score or link.
 */
@Entity(tableName = "classes_rating")
data class DbClassesRating(@PrimaryKey override val id: Long,
                           val rating: Int?,
                           val classVisitId: Long?,
                           val companyId: Long?,
                           val timestamp: Long,
                           val isDeleted: Boolean
) : WithStableId
