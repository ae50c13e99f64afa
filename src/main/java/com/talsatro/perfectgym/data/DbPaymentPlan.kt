/*
 * Room table row for a company's payment plan, keyed by id, which also fulfils WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * The amount in value is stored as text next to currencyIso, and periods are split into months and
 * days.
 */
@Entity(tableName = "payment_plan")
data class DbPaymentPlan(
    @PrimaryKey override val id: Long,
    val companyId: Long,
    val name: String,
    val value: String,
    val currencyIso: String,
    val commitmentPeriodMonths: Int,
    val commitmentPeriodDays: Int,
    val paymentIntervalMonths: Int,
    val paymentIntervalDays: Int,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
