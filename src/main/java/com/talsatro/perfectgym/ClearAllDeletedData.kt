/*
 * Exposes the database's clearAllDeletedData call as a no-argument function returning its
 * Completable untouched.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class ClearAllDeletedData(private val db: PerfectGymDb) : () -> Completable {

    override fun invoke(): Completable = db.clearAllDeletedData()
}
