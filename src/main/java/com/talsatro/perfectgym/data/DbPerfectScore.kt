/*
 * Room table holding a single points total.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "perfect_score")
data class DbPerfectScore(
    @PrimaryKey val id: Long = 1,
    val points: Int
)
