package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * One progress record per goal iteration, linked to its goal through goalId.
 */
data class DbGoalProgress(
        override val id: Long,
        val timestamp: Long,
        val isDeleted: Boolean,
        val goalId: Long,
        val iteration: Long,
        val activityValue: Int
) : WithStableId
