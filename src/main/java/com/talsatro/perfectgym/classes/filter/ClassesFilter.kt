/*
 * Declares what the classes filter screen shows, what it sends back and the club row it lists;
 * State() starts with no clubs and every switch and flag off.
 */
package com.talsatro.perfectgym.classes.filter

import com.talsatro.perfectgym.util.WithStableId

interface ClassesFilter {

    /**
     * The clubs to pick for the classes list and the three favourite filters.
     */
    data class State(
        val clubItems: List<ClassesFilterClubItem> = emptyList(),
        val isFavouriteClassesChecked: Boolean = false,
        val isFavouriteClubsEnabled: Boolean = false,
        val isFavouriteTrainersEnabled: Boolean = false,
        val areAllClubsSelected: Boolean = false
    )

    /**
     * The three Change events carry a switch's new value rather than a toggle; ClubItemClicked
     * names one club by its id, and the two all-clubs events need no data.
     */
    sealed class Event {
        object CheckAllClubsClick : Event()
        object UncheckAllClubsClick : Event()
        data class ClubItemClicked(val clubId: Long) : Event()
        data class ChangeFavouriteClassesSettings(val enabled: Boolean) : Event()
        data class ChangeFavouriteClubsSettings(val enabled: Boolean) : Event()
        data class ChangeFavouriteTrainersSettings(val enabled: Boolean) : Event()
        object RefreshSelectedClubIds : Event()
    }
}

/**
 * A club row of the classes filter; distance is already formatted in the user's units.
 */
data class ClassesFilterClubItem(
    override val id: Long,
    val name: String,
    val address: String?,
    val distance: String?,
    val isSelected: Boolean,
    val isFavourite: Boolean
) : WithStableId
