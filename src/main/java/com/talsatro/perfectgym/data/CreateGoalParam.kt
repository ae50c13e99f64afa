/*
 * Carries goal fields; activity type and tracking service id default to null when omitted.
 */
package com.talsatro.perfectgym.data

data class CreateGoalParam(
    val name: String,
    val targetActivityGoal: String,
    val targetActivityType: String? = null,
    val trackingServiceId: Long? = null,
    val targetActivityValue: Int
)
