/*
 * Exposes the favourite-trainer DAO's loadAll as a singleton function value.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.db.dao.DbFavouriteTrainerDao
import io.reactivex.Maybe

object LoadDbFavouriteTrainers : (DbFavouriteTrainerDao) -> Maybe<List<DbFavouriteTrainer>> {

    /**
     * Adds no mapping or scheduling to the returned Maybe.
     */
    override operator fun invoke(dao: DbFavouriteTrainerDao): Maybe<List<DbFavouriteTrainer>> = dao.loadAll()
}
