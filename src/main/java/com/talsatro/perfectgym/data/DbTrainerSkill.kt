/*
 * Room entity for the trainer_skill table, whose rows hold trainer, category, company and level
 * ids, keyed by id through WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "trainer_skill")
data class DbTrainerSkill(
    @PrimaryKey override val id: Long,
    val categoryId: Long,
    val companyId: Long,
    val trainerId: Long,
    val isDeleted: Boolean,
    val levelId: Long,
    val timestamp: Long
) : WithStableId
