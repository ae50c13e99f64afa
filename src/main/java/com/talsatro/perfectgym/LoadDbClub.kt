/*
 * Loads a single club by its Long id, returning the database's Single unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbClub(private val db: PerfectGymDb) : (Long) -> Single<DbClub> {

    override fun invoke(id: Long): Single<DbClub> = db.loadDbClub(id)
}
