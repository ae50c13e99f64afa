/*
 * Invoking it passes the Instant to db.loadAvailableDbChallenges and returns that Single list
 * unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single
import org.threeten.bp.Instant

internal class LoadAvailableDbChallenges(db: PerfectGymDb) : (Instant) -> Single<List<AvailableChallenge>>
by db::loadAvailableDbChallenges
