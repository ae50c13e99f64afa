package com.talsatro.perfectgym.profile.activities.filter

import com.talsatro.perfectgym.profile.ActivityType
import com.talsatro.perfectgym.util.WithStableId

/**
 * One filter row: an activity type, its stable id and a mutable checked flag.
 */
data class ActivitiesFilterItem(
    override val id: Long,
    val type: ActivityType,
    var isChecked: Boolean
): WithStableId
