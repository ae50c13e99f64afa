/*
 * Exposes loadDbPerfectScoreSettings as a callable no-argument function; the returned Single comes
 * straight from the database call.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbPerfectScoreSettings(private val db: PerfectGymDb) : () -> Single<DbPerfectScoreSettings> {

    override fun invoke(): Single<DbPerfectScoreSettings> = db.loadDbPerfectScoreSettings()
}
