/*
 * Enum of activity goal kinds, with a parse that cannot fail.
 */
package com.talsatro.perfectgym.data

enum class DbTargetActivityGoal {
    Distance,
    Calories,
    Count,
    Steps,
    Unknown;

    companion object {
        @JvmStatic
        fun safeValueOf(name: String): DbTargetActivityGoal = values().find { it.name == name } ?: Unknown
    }
}
