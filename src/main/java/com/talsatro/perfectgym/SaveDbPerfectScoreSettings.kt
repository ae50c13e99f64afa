/*
 * Passes the given perfect score settings straight to saveDbPerfectScoreSettings and returns its
 * Completable without validating them.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class SaveDbPerfectScoreSettings(private val db: PerfectGymDb) : (DbPerfectScoreSettings) -> Completable {

    override fun invoke(settings: DbPerfectScoreSettings): Completable = db.saveDbPerfectScoreSettings(settings)
}
