package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Pairs one trainer with one club under companyId; implements WithStableId through its own id.
 */
data class DbTrainerClub(
	override val id: Long,
	val timestamp: Long,
	val trainerId: Long,
	val clubId: Long,
	val companyId: Long,
	val isDeleted: Boolean
) : WithStableId
