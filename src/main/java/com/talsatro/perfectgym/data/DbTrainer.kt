/*
 * Room entity for one trainer in the trainer table, tied to a company by companyId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * Only photoUrl and description may be null; the overriding id satisfies WithStableId.
 */
@Entity(tableName = "trainer")
data class DbTrainer(
	@PrimaryKey override val id: Long,
	val timestamp: Long,
	val companyId: Long,
	val isDeleted: Boolean,
	val isActive: Boolean,
	val firstName: String,
	val lastName: String,
	val displayName: String,
	val photoUrl: String?,
	val position: String,
	val sex: String,
	val description: String?
) : WithStableId
