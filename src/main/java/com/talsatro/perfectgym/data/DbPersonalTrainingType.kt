package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Links to a product by productId; duration is a bare Int with no unit stated.
 */
data class DbPersonalTrainingType(
    override val id: Long,
    val productId: Long,
    val companyId: Long,
    val duration: Int,
    val name: String,
    val isDeleted: Boolean,
    val timestamp: Long
) : WithStableId
