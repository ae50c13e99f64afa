/*
 * Wraps an optional list of club ids as an AppCommand; null is allowed.
 */
package com.talsatro.perfectgym.data

data class SaveSelectedClubsIds(val selectedClubsIds: List<Long>?) : AppCommand()
