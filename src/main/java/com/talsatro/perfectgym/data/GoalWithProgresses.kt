/*
 * Pairs one goal with its progress records, the value carried by GoalAppOutput's goal stream.
 */
package com.talsatro.perfectgym.data

data class GoalWithProgresses(val goal: Goal, val progresses: List<DbGoalProgress>)
