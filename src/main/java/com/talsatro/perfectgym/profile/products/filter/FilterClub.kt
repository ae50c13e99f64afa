/*
 * State and event types for choosing a club: club items with an optional location, and a choice by
 * club id.
 */
package com.talsatro.perfectgym.profile.products.filter

import com.talsatro.perfectgym.data.ClubItem
import com.talsatro.perfectgym.data.Location

interface FilterClub {

    data class State(val clubItems: List<ClubItem> = emptyList(), val location: Location? = null)

    sealed class Event {
        data class ChooseClub(val clubId: Long) : Event()
    }
}
