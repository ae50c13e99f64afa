/*
 * Pairs a club id with the number of people counted in it.
 */
package com.talsatro.perfectgym.data

data class PeopleInClubCount(
        val clubId: Long,
        val peopleInClub: Int
)
