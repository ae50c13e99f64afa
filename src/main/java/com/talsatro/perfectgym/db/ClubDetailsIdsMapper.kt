/*
 * Maps favourite-club rows to their clubId values in the same order, so an empty list yields an
 * empty list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteClub
import io.reactivex.functions.Function

object ClubDetailsIdsMapper : Function<List<DbFavouriteClub>, List<Long>> {
    override fun apply(list: List<DbFavouriteClub>): List<Long> {
        return list.map { it.clubId }
    }
}
