/*
 * Room row for a classes visit by a remote account; class and club are stored as names rather than
 * ids, and startDate as a String.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "classes_visit")
data class DbClassesVisit(
    @PrimaryKey override val id: Long,
    val remoteAccountId: Long,
    val className: String,
    val clubName: String,
    val companyId: Long,
    val startDate: String,
    val classTagType: String?,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
