package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One charge of a contract; amounts stay decimal strings with their currency codes, and the due
 * date stays a raw string that may be missing.
 */
@Entity(tableName = "contract_charge")
data class DbContractCharge(
    @PrimaryKey val id: Long,
    val dueDate: String?,
    val amountGross: String,
    val amountCurrencyIso: String?,
    val toPayValue: String,
    val toPayCurrencyIso: String?,
    val description: String?,
    val type: ContractChargeType,
    val contractId: Long,
    val accountId: Long,
    val companyId: Long,
    val remoteAccountId: Long,
    val timestamp: Long,
    val isDeleted: Boolean
)
