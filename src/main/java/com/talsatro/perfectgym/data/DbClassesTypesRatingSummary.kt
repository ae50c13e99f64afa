package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Rating for a class type; clubId is nullable, so a summary may belong to no single club.
 */
data class DbClassesTypesRatingSummary(
    override val id: Long,
    val rating: Double,
    val ratingsCount: Int,
    val classTypeId: Long,
    val companyId: Long,
    val clubId: Long?,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
