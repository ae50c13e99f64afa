/*
 * Describes one account contract, with its stable id coming from WithStableId.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * The commitment period is stored as separate day and month counts, and the dates stay as unparsed
 * nullable strings.
 */
data class RemoteAccountContract(
    override val id: Long,
    val name: String,
    val status: String,
    val commitmentPeriodDays: Int,
    val commitmentPeriodMonths: Int,
    val payment: String,
    val currencyIso: String,
    val startDate: String?,
    val cancelDate: String?,
    val endDate: String?,
    val homeClubName: String?
) : WithStableId
