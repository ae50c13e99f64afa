/*
 * Passes the given favourites settings straight to saveDbFavouritesSettings and returns that
 * Completable without validating them.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class SaveDbFavouritesSettings(private val db: PerfectGymDb) : (DbFavouritesSettings) -> Completable {

    override fun invoke(settings: DbFavouritesSettings): Completable = db.saveDbFavouritesSettings(settings)
}
