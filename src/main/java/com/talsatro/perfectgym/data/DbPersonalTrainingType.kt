/*
 * Room entity for a personal training type, tying a product id and a company id to a name and an
 * integer duration.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "personal_training_type")
data class DbPersonalTrainingType(
    @PrimaryKey override val id: Long,
    val productId: Long,
    val companyId: Long,
    val duration: Int,
    val name: String,
    val isDeleted: Boolean,
    val timestamp: Long
) : WithStableId
