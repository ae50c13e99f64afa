/*
 * Takes a company id and returns the Single list of trainers from loadDbTrainersInCompany
 * unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbTrainersInCompany(private val db: PerfectGymDb) : (Long) -> Single<List<DbTrainer>> {

    override fun invoke(companyId: Long): Single<List<DbTrainer>> = db.loadDbTrainersInCompany(companyId)
}
