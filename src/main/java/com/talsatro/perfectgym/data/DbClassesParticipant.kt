/*
 * Defines the Room row for one person attending a class, stored in table classes_participant and
 * tied to its class only through classesId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign key is declared, so Room does not check that classesId matches a row in classes. Name
 * and photo fields may be null.
 */
@Entity(tableName = "classes_participant")
data class DbClassesParticipant(@PrimaryKey val id: Long,
                                val timestamp: Long,
                                val isDeleted: Boolean,
                                val firstName: String?,
                                val lastName: String?,
                                val photoUrl: String?,
                                val isStandby: Boolean,
                                val isCanceled: Boolean,
                                val classesId: Long
)
