/*
 * Goal periods, each carrying its length in days.
 */
package com.talsatro.perfectgym.data

enum class GoalPeriod(val days: Long) {
    Daily(1L),
    Weekly(7L),
    Unknown(0L);

    companion object {
        @JvmStatic
        fun safeValueOf(name: String): GoalPeriod {
            // Name match is exact and case-sensitive, so input like "weekly" falls back to
            // Unknown, which has 0 days.
            return GoalPeriod.values().firstOrNull { it.name == name } ?: Unknown
        }
    }
}
