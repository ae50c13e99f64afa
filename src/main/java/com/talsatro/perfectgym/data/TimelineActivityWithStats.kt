/*
 * Pairs one timeline activity with its list of stat rows.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class TimelineActivityWithStats(
    val activity: TimelineActivityDetails,
    val stats: List<DbTimelineActivityStat>,
) : WithStableId {
    /**
     * Reuses the wrapped activity's id, so both objects report one id.
     */
    override val id = activity.id
}
