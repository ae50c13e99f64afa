package com.talsatro.perfectgym.data

/**
 * Contract dates stay nullable strings, so a missing start, cancel or end date stays null instead
 * of being parsed.
 */
data class DbRemoteAccountContract(val id: Long,
                                   val timestamp: Long,
                                   val isDeleted: Boolean,
                                   val status: String,
                                   val startDate: String?,
                                   val cancelDate: String?,
                                   val endDate: String?,
                                   val companyId: Long,
                                   val paymentPlanId: Long,
                                   val remoteAccountId: Long)
