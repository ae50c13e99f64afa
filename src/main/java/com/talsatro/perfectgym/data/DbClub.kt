package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Club row; isHidden and isDeleted are separate flags, and address may be absent.
 */
data class DbClub(
    override val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val address: Address?,
    val isHidden: Boolean,
    val isDeleted: Boolean,
    val description: String?
) : WithStableId
