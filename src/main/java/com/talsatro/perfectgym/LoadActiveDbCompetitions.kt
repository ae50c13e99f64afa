/*
 * Invoking it passes the Instant to db.loadActiveDbCompetitions and returns that Single list
 * unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single
import org.threeten.bp.Instant

internal class LoadActiveDbCompetitions(db: PerfectGymDb) : (Instant) -> Single<List<DbCompetition>>
by db::loadActiveDbCompetitions
