package com.talsatro.perfectgym.data

/**
 * Server reply carrying the id of the goal that was ended.
 */
data class EndGoalResponse(val goalId: Long)
