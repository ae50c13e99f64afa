/*
 * Forwards to the favourite-trainer DAO's max-timestamp query; unlike the contact and equipment
 * variants, it takes no companyId.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbFavouriteTrainerDao
import io.reactivex.Maybe

object LoadDbFavouriteTrainersMaxTimestamp : (DbFavouriteTrainerDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbFavouriteTrainerDao): Maybe<Long> = dao.loadMaxTimestamp()
}
