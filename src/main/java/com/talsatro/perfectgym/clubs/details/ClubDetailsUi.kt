/*
 * Declares the club details screen contract: an immutable State describing what to render and a
 * sealed set of user Events.
 */
package com.talsatro.perfectgym.clubs.details

import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.TrainerItem

interface ClubDetailsUi {
    /**
     * Defaults describe an empty, idle screen: classes and trainers enabled, join button hidden,
     * nullable fields still unknown.
     */
    data class State(
            val isInProgress: Boolean = false,
            val isClassesEnabled: Boolean = true,
            val isTrainersEnabled: Boolean = true,
            val clubDetails: ClubDetails? = null,
            val currentDayOfWeek: String? = null,
            val showJoinButton: Boolean = false,
            val peopleInClub: Int? = null,
            val trainers: List<TrainerItem> = listOf()
    )

    /**
     * Actions without data are singletons; the others carry the id, URL or tag they act on.
     */
    sealed class Event {
        data class ChoosePhoto(val photoUrl: String) : Event()
        data class ChooseClubClasses(val clubId: Long, val classesTag: DbClassesTag) : Event()
        object ChooseOpeningHours : Event()
        object RefreshDetails : Event()
        data class ChooseTrainerDetails(val trainerId: Long) : Event()
        object HideTrainerDetails : Event()
        object BuyMembership : Event()
        object ChangeFavouriteSettings : Event()
    }
}
