/*
 * Room entity linking a trainer to a club by their ids, with its own id for WithStableId and a
 * soft-delete flag.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "trainer_club")
data class DbTrainerClub(
	@PrimaryKey override val id: Long,
	val timestamp: Long,
	val trainerId: Long,
	val clubId: Long,
	val companyId: Long,
	val isDeleted: Boolean
) : WithStableId
