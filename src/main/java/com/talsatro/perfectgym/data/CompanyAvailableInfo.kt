package com.talsatro.perfectgym.data

/**
 * The selected company's availability with its home club's contacts, for the company-unavailable
 * dialog; each contact is null when unknown.
 */
data class CompanyAvailableInfo(
    val companyName: String,
    val isActive: Boolean,
    val isVisibleInUniversal: Boolean,
    val homeClubPhone: String?,
    val homeClubEmail: String?,
    val homeClubLocation: Location?
)
