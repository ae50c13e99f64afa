/*
 * Room entity for one contract of a remote account, holding its status, its date strings and the
 * ids of the company, payment plan and owning account.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The date fields are nullable Strings, so a missing start, cancel or end date is stored as NULL,
 * and the account link has no foreign-key constraint.
 */
@Entity(tableName = "remote_account_contract")
data class DbRemoteAccountContract(@PrimaryKey val id: Long,
                                   val timestamp: Long,
                                   val isDeleted: Boolean,
                                   val status: String,
                                   val startDate: String?,
                                   val cancelDate: String?,
                                   val endDate: String?,
                                   val companyId: Long,
                                   val paymentPlanId: Long,
                                   val remoteAccountId: Long)
