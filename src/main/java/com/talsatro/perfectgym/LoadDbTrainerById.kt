/*
 * Looks up one trainer by Long id through loadDbTrainerById, returning its Single directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbTrainerById(private val db: PerfectGymDb) : (Long) -> Single<DbTrainer> {

    override fun invoke(id: Long): Single<DbTrainer> = db.loadDbTrainerById(id)
}
