/*
 * Declares home tile items and goal tile events; StarItem and both goal events are singletons, so
 * they compare by identity.
 */
package com.talsatro.perfectgym.home.tiles

/**
 * An icon of the classes-to-rate strip: the star, a class photo or the "+N" rest.
 */
sealed class ClassItem

object StarItem : ClassItem()

/**
 * What the goal tile reports: a tap on the goal's progress or on "set a goal".
 */
sealed class GoalTileEvent {
    object GoalProgressClicked : GoalTileEvent()
    object SetGoalClicked : GoalTileEvent()
}
