package com.talsatro.perfectgym.data

/**
 * Rule rows keep a deletion flag and timestamp instead of being removed outright.
 */
data class DbReferralsRule(val id: Long,
                           val timestamp: Long,
                           val isDeleted: Boolean,
                           val title: String,
                           val description: String)
