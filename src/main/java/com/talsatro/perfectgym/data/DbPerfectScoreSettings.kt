/*
 * Room entity holding one settings flag, which defaults to true.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

/**
 * The default id of 1 makes a default-built instance address one fixed row.
 */
@Entity(tableName = "perfect_score_settings")
data class DbPerfectScoreSettings(
    @PrimaryKey override val id: Long = 1,
    val showChangeCalculationModal: Boolean = true
) : WithStableId
