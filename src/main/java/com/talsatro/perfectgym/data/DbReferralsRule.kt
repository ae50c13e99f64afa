/*
 * Room entity for one referrals rule row, holding a title, a description and a deletion flag.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "referrals_rule")
data class DbReferralsRule(@PrimaryKey val id: Long,
                           val timestamp: Long,
                           val isDeleted: Boolean,
                           val title: String,
                           val description: String)
