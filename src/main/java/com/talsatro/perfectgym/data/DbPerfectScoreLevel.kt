/*
 * Room table row for a perfect score level, keyed by id, which also fulfils WithStableId.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "perfect_score_level")
data class DbPerfectScoreLevel(
    @PrimaryKey override val id: Long,
    val type: PerfectScoreLevelType,
    val points: Int,
    val demotionDate: String?,
    val promotionDate: String,
    val timestamp: Long,
    val isDeleted: Boolean
) : WithStableId
