/*
 * Exposes loadDbClubs as a no-argument function, returning the Single list it produces unaltered.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbClubs(private val db: PerfectGymDb) : () -> Single<List<DbClub>> {

    override fun invoke(): Single<List<DbClub>> = db.loadDbClubs()
}
