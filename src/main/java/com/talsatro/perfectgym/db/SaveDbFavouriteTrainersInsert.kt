/*
 * Captures favourite trainers; invoking it with the favourite-trainer DAO forwards the whole list
 * to one insert call, not insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.db.dao.DbFavouriteTrainerDao

internal class SaveDbFavouriteTrainersInsert(
  private val favouriteTrainers: List<DbFavouriteTrainer>,
) : (DbFavouriteTrainerDao) -> Unit {

  override fun invoke(dao: DbFavouriteTrainerDao) {
    dao.insert(favouriteTrainers)
  }
}
