/*
 * Wraps an optional ClubsFilterType value, which may be null, as an AppCommand.
 */
package com.talsatro.perfectgym.data

data class SaveSelectedClubsFilter(val selectedClubsFilter: ClubsFilterType?) : AppCommand()
