/*
 * Invoking it passes the Instant to db.loadPastDbChallenges and returns that Single list.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single
import org.threeten.bp.Instant

internal class LoadPastDbChallenges(db: PerfectGymDb) : (Instant) -> Single<List<PastChallenge>>
by db::loadPastDbChallenges
