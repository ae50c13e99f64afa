/*
 * Goal lifecycle states, with Unknown as the fallback.
 */
package com.talsatro.perfectgym.data

enum class GoalStatus {
    Active, Completed, Unknown;

    companion object {
        @JvmStatic
        fun safeValueOf(name: String): GoalStatus {
            // Unlike valueOf, an unrecognised name returns Unknown instead of throwing.
            return values().firstOrNull { it.name == name } ?: Unknown
        }
    }
}
