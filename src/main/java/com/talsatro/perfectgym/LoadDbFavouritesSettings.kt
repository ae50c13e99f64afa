/*
 * Exposes loadDbFavouritesSettings as a no-argument function, returning its Single of settings
 * without mapping or default handling.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbFavouritesSettings(private val db: PerfectGymDb) : () -> Single<DbFavouritesSettings> {

    override fun invoke(): Single<DbFavouritesSettings> = db.loadDbFavouritesSettings()
}
