/*
 * Exposes loadDbFavouriteClasses as a no-argument function, handing back its Single list of
 * favourite class types unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbFavouriteClasses(private val db: PerfectGymDb) : () -> Single<List<DbFavouriteClassType>> {

    override fun invoke(): Single<List<DbFavouriteClassType>> = db.loadDbFavouriteClasses()
}
