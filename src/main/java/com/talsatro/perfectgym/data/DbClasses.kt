/*
 * Defines the Room row for one scheduled class in table classes, keyed by id, which also fills the
 * id that WithStableId requires.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Start and end dates are kept as strings, so Room stores them as text with no converter. Attendee
 * limit and trainer may be null, but the standby limit may not.
 */
@Entity(tableName = "classes")
data class DbClasses(
        @PrimaryKey override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val isReservationRequired: Boolean,
        val startDate: String,
        val endDate: String,
        val attendeesCount: Int,
        val attendeesLimit: Int?,
        val attendeesStandbyLimit: Int,
        val classesTypeId: Long,
        val trainerId: Long?,
        val clubId: Long,
        val companyId: Long,
        val clubZone: String?,
        val isStreamingAvailable: Boolean
) : WithStableId
