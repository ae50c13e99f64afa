package com.talsatro.perfectgym.data

/**
 * One availability flag for a named dynamic feature within one company.
 */
data class DbFeatureSetting(
        val id: Long,
        val timestamp: Long,
        val isAvailable: Boolean,
        val featureName: DynamicFeature,
        val companyId: Long
)
