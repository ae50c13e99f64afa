/*
 * Takes a club id and returns the Single list of trainers from loadDbTrainersInClub unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbTrainersInClub(private val db: PerfectGymDb) : (Long) -> Single<List<DbTrainer>> {

    override fun invoke(clubId: Long): Single<List<DbTrainer>> = db.loadDbTrainersInClub(clubId)
}
