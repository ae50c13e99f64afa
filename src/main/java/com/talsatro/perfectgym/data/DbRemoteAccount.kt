/*
 * Room entity for a remote account that refers to its company and home club through plain Long
 * ids.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign keys are declared, and nothing here limits how many rows may have isSelected set.
 */
@Entity(tableName = "remote_account")
data class DbRemoteAccount(@PrimaryKey val id: Long,
                           val timestamp: Long,
                           val isDeleted: Boolean,
                           val companyId: Long,
                           val homeClubId: Long,
                           val isSelected: Boolean,
                           val remoteId: Long)
