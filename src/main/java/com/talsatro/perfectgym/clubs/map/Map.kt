/*
 * Groups the clubs map types: State is one immutable value whose fields all have defaults, and
 * Event is a sealed set of actions, so a when over events can cover every case.
 */
package com.talsatro.perfectgym.clubs.map

import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.LocationArea
import com.talsatro.perfectgym.data.MapClubItem

interface Map {
    data class State(
            val isFilterEnabled: Boolean = false,
            val mapClubItems: List<MapClubItem> = listOf(),
            val userLocation: Location? = null,
            val selectedClubId: Long? = null,
            val scale: Double? = 1.00
    )

    sealed class Event {
        object ChooseList : Event()
        object ChooseFilter : Event()
        data class ChooseClubDetails(val clubId: Long) : Event()
        data class SelectClub(val clubId: Long) : Event()
        /**
         * The area is nullable, so a camera change can arrive without a region.
         */
        data class CameraChange(val area: LocationArea?) : Event()
    }
}
