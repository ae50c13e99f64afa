/*
 * Describes one remote account, with its company details, home club and whether it is selected.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * The id overrides WithStableId and is a separate field from remoteId.
 */
data class RemoteAccountDetails(
    override val id: Long,
    val companyId: Long,
    val homeClubId: Long,
    val isSelected: Boolean,
    val companyName: String,
    val companyPhotoUrl: String?,
    val companyClubs: Int,
    val remoteId: Long
) : WithStableId
