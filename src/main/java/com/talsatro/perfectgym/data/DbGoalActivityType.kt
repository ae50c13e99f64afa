/*
 * Goal activity kinds, with a lookup by name that does not throw.
 */
package com.talsatro.perfectgym.data

enum class DbGoalActivityType {
    Running,
    Cycling,
    ClubVisit,
    ClassVisit,
    Swimming,
    DailyActivity,
    Unknown;

    companion object {
        @JvmStatic
        fun safeValueOf(name: String?): DbGoalActivityType {
            // Case-sensitive exact match, so null or unrecognised names return Unknown instead of
            // throwing.
            return DbGoalActivityType.values().find { it.name == name } ?: Unknown
        }
    }
}
