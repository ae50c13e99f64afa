package com.talsatro.perfectgym.data

/**
 * Remote account row; remoteId is held separately from the local id, and isSelected marks one
 * account among several.
 */
data class DbRemoteAccount(val id: Long,
                           val timestamp: Long,
                           val isDeleted: Boolean,
                           val companyId: Long,
                           val homeClubId: Long,
                           val isSelected: Boolean,
                           val remoteId: Long)
