/*
 * Room entity for the feature_setting table, recording whether one DynamicFeature is available for
 * a company.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "feature_setting")
data class DbFeatureSetting(
        @PrimaryKey val id: Long,
        val timestamp: Long,
        val isAvailable: Boolean,
        val featureName: DynamicFeature,
        val companyId: Long
)
