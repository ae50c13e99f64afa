/*
 * Screen contract: state lists the filter rows, and its one event reports the selected activity
 * value strings.
 */
package com.talsatro.perfectgym.profile.activities.filter

interface ActivitiesFilter {

    data class State(
        val activities: List<ActivitiesFilterItem> = listOf()
    )

    sealed class Event {
        data class SelectActivities(val activities: List<String>) : Event()
    }
}
