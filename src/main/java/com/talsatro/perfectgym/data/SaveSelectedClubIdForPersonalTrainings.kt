/*
 * Carries one optional club id, which may be null, as an AppCommand value.
 */
package com.talsatro.perfectgym.data

data class SaveSelectedClubIdForPersonalTrainings(val clubId: Long?) : AppCommand()
