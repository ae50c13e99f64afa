/*
 * Captures favourite clubs; when invoked with their DAO it hands the entire list to a single
 * insert call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.db.dao.DbFavouriteClubDao

internal class SaveDbFavouriteClubsInsert(
  private val favouriteClubs: List<DbFavouriteClub>,
) : (DbFavouriteClubDao) -> Unit {

  override fun invoke(dao: DbFavouriteClubDao) {
    dao.insert(favouriteClubs)
  }
}
