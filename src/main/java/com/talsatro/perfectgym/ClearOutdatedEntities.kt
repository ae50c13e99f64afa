/*
 * Passes the given Instant straight to clearOutdatedEntities and returns the resulting Completable
 * without adding scheduling or error handling.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

import org.threeten.bp.Instant

class ClearOutdatedEntities(private val db: PerfectGymDb) : (Instant) -> Completable {

    override fun invoke(instant: Instant): Completable = db.clearOutdatedEntities(instant)
}
