package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Dates are kept as strings and never parsed here; canceled, completed and deleted are independent
 * flags, so one booking can hold several.
 */
data class DbPersonalTrainingBooking(
    override val id: Long,
    val clubId: Long,
    val companyId: Long,
    val startDate: String,
    val trainerId: Long,
    val name: String?,
    val isCanceled: Boolean,
    val isCompleted: Boolean,
    val isDeleted: Boolean,
    val personalTrainingTypeId: Long,
    val remoteAccountId: Long,
    val endDate: String,
    val timestamp: Long
) : WithStableId
