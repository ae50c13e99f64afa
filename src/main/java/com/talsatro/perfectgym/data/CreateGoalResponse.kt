/*
 * Wraps one Long goal id in an immutable data class.
 */
package com.talsatro.perfectgym.data

data class CreateGoalResponse(val goalId: Long)
