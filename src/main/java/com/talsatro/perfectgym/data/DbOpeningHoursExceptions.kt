/*
 * Room table row for a club's opening-hours exception, keyed by id, which also fulfils
 * WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Dates and opening times are plain strings, and openFrom and openUntil may be null, so a row can
 * omit them.
 */
@Entity(tableName = "opening_hours_exceptions")
data class DbOpeningHoursExceptions(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val clubId: Long,
        val companyId: Long,
        val dateFrom: String,
        val dateUntil: String,
        val isClosed: Boolean,
        val openFrom: String?,
        val openUntil: String?
) : WithStableId
