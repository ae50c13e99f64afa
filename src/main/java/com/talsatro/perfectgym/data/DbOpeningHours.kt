/*
 * Room entity storing one club's opening hours for a given day of the week or holiday.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * openFrom and openUntil are nullable, and nothing here makes them agree with the isClosed or
 * isOpen247 flags.
 */
@Entity(tableName = "opening_hours")
data class DbOpeningHours(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val clubId: Long,
        val companyId: Long,
        val dayOfWeekOrHoliday: String,
        val isClosed: Boolean,
        val isOpen247: Boolean,
        val openFrom: String?,
        val openUntil: String?
) : WithStableId
